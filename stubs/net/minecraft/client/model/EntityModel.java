// Stand-in for Minecraft 1.21.1's entity model (not Mojang's code).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
