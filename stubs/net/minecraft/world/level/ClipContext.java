// Stand-in for Minecraft 1.21.1's ClipContext (not Mojang's code): a ray and what stops it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Whether this fluid stops the ray; NONE lets it through every fluid. */
    public boolean stopsAt(FluidState state) {
        return switch (fluid) {
            case NONE -> false;
            case SOURCE_ONLY -> state.isSource();
            default -> !state.isEmpty();
        };
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY
    }
}
