// Stand-in for Minecraft 1.21.1's Camera (not Mojang's code): placed at the entity's eyes each
// frame; its position has one (Vec3) setter, and it reports the fluid it is in.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private BlockGetter level;
    private boolean detached;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.level = level;
        this.detached = detached;
        this.xRot = entity.getXRot();
        this.yRot = entity.getYRot();
        setPosition(new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zo, entity.getZ())));
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    public Vec3 getPosition() {
        return position;
    }

    public boolean isDetached() {
        return detached;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }

    /** WATER while below the water surface in the camera's block. */
    public FogType getFluidInCamera() {
        BlockPos p = BlockPos.containing(position.x, position.y, position.z);
        FluidState fs = level.getFluidState(p);
        return fs.is(FluidTags.WATER) && position.y < p.getY() + fs.getHeight(level, p) ? FogType.WATER : FogType.NONE;
    }
}
