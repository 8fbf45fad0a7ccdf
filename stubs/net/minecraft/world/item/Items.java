// Stand-in for Minecraft 1.21.1's items (not Mojang's code).
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluids;

public class Items {
    public static final Item WATER_BUCKET = new BucketItem(Fluids.WATER);
}
