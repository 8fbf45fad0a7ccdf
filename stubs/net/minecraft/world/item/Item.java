// Stand-in for Minecraft 1.21.1's Item (not Mojang's code): using it does nothing by default.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    public void use(Level level, Player player, InteractionHand hand) {
    }
}
