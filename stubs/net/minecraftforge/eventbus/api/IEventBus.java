// Stand-in for Forge 52's event bus interface (not Forge's code).
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** Registers the static @SubscribeEvent methods of a class, or the instance methods of an object. */
    void register(Object target);

    /** Delivers the event; returns true when it ended cancelled. */
    boolean post(Event event);
}
