// Stand-in for Minecraft 1.21.1's Player (not Mojang's code): hands, reach, and the swimming pose
// (0.6 high, eyes at 0.4) beside the standing one (1.8 high, eyes at 1.62).
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public double blockInteractionRange() {
        return 4.5;
    }

    @Override
    public float getBbHeight() {
        return isSwimming() ? 0.6f : super.getBbHeight();
    }

    @Override
    public float getEyeHeight() {
        return isSwimming() ? 0.4f : 1.62f;
    }
}
