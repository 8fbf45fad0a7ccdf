// Stand-in for Minecraft 1.21.1's Direction (not Mojang's code).
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getStepX() {
        return x;
    }

    public int getStepY() {
        return y;
    }

    public int getStepZ() {
        return z;
    }

    /** The direction of a unit step, or null for any other delta. */
    public static Direction fromDelta(int dx, int dy, int dz) {
        for (Direction d : values()) {
            if (d.x == dx && d.y == dy && d.z == dz) {
                return d;
            }
        }
        return null;
    }
}
