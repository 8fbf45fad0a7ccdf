// Stand-in for Minecraft 1.21.1's client game mode (not Mojang's code): using the held item fires
// Forge's RightClickItem first; unless it is cancelled, the item is used.
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    public void useItem(Player player, InteractionHand hand) {
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand))) {
            player.getItemInHand(hand).getItem().use(player.level(), player, hand);
        }
    }
}
