// Stand-in for Minecraft 1.21.1's registry Holder (not Mojang's code).
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
