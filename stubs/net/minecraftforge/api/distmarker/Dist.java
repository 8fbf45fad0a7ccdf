// Stand-in for Forge 52's physical sides (not Forge's code).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
