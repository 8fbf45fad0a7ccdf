// Stand-in for Forge 52's client connection events (not Forge's code).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Fired when the client leaves its world or server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
