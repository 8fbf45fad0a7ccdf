// Stand-in for Minecraft 1.21.1's Entity (not Mojang's code): position and last tick's position,
// rotation, ground and swimming flags, the vehicle ridden, and a tick that moves it.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int counter;

    private final int id = ++counter;
    private final EntityType<?> type;
    private final Level level;
    public double xo;
    public double yo;
    public double zo;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean swimming;
    private Entity vehicle;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** Places the entity with no motion since last tick. */
    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
        setOldPos();
    }

    public void setOldPos() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public void tick() {
        setOldPos();
        // The position moves by the full motion with no collision checks, whereas the game's base
        // Entity.tick does not move the entity.
        position = position.add(deltaMovement);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85f;
    }

    public Vec3 getEyePosition() {
        return position.add(0, getEyeHeight(), 0);
    }

    /** Unit vector of the look: yaw 0 faces +Z, yaw 90 faces -X, pitch 90 looks down. */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored and the current rotation is used, whereas the game interpolates
        // from last tick's rotation.
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean startRiding(Entity vehicle) {
        // This always succeeds and records no passenger on the vehicle, unlike the game, which can
        // refuse the ride.
        this.vehicle = vehicle;
        return true;
    }

    public Entity getRootVehicle() {
        Entity e = this;
        while (e.vehicle != null) {
            e = e.vehicle;
        }
        return e;
    }

    public double distanceToSqr(Entity other) {
        Vec3 d = position.subtract(other.position);
        return d.x * d.x + d.y * d.y + d.z * d.z;
    }

    /** In water when its feet are below the water surface of their block. */
    public boolean isInWater() {
        // This is computed from the feet point at call time, where the game reads a flag it
        // updates each tick from the bounding box.
        return below(FluidTags.WATER, getY());
    }

    public boolean isEyeInFluid(TagKey<Fluid> tag) {
        return below(tag, getEyePosition().y);
    }

    private boolean below(TagKey<Fluid> tag, double y) {
        BlockPos p = BlockPos.containing(getX(), y, getZ());
        FluidState fs = level.getFluidState(p);
        return fs.is(tag) && y < p.getY() + fs.getHeight(level, p);
    }
}
