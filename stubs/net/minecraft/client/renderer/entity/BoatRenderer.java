// Stand-in for Minecraft 1.21.1's BoatRenderer (not Mojang's code).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.vehicle.Boat;

public class BoatRenderer extends EntityRenderer<Boat> {
    public BoatRenderer(EntityRendererProvider.Context context, boolean chestBoat) {
        super(context);
    }
}
