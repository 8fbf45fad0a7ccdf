// Stand-in for Forge 52's listener priorities (not Forge's code), delivered in this order.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
