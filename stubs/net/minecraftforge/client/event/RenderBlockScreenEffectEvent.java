// Stand-in for Forge 52's screen overlay event (not Forge's code); cancelling it hides the overlay.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderBlockScreenEffectEvent extends Event {
    private final OverlayType overlayType;

    public RenderBlockScreenEffectEvent(OverlayType overlayType) {
        this.overlayType = overlayType;
    }

    public OverlayType getOverlayType() {
        return overlayType;
    }

    public enum OverlayType {
        FIRE, BLOCK, WATER
    }
}
