// Stand-in for Minecraft 1.21.1's Fluid (not Mojang's code): a fluid of a tag family, still or
// flowing. A source holds 8 levels; height in the block is levels / 9.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final TagKey<Fluid> tag;
    private final boolean source;

    public Fluid(TagKey<Fluid> tag, boolean source) {
        this.tag = tag;
        this.source = source;
    }

    public boolean is(TagKey<Fluid> tag) {
        return this.tag != null && this.tag.equals(tag);
    }

    public boolean isSame(Fluid other) {
        return tag == null ? other.tag == null : is(other.tag);
    }

    public boolean isSource() {
        return source;
    }

    public FluidState defaultFluidState() {
        return new FluidState(this, tag == null ? 0 : 8, false);
    }

    /** The state of this family's flowing fluid with the given level (1..8). */
    public FluidState getFlowing(int amount, boolean falling) {
        return new FluidState(Fluids.FLOWING_WATER, amount, falling);
    }
}
