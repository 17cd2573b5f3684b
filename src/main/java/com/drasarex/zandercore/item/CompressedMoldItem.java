/*
 * Tracks a mold's limited uses through item damage: remaining uses are maximum damage minus
 * current damage, and each consumed use adds one damage. The tooltip shows remaining over maximum
 * in a colour that warns as uses run out.
 */
package com.drasarex.zandercore.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class CompressedMoldItem extends Item {

    public CompressedMoldItem(Properties props) {
        super(props);
    }

    /**
     * With a maximum of 16 and damage 3, this gives 13 uses left.
     */
    public int getRemainingUses(ItemStack stack) {
        return stack.getMaxDamage() - stack.getDamageValue();
    }

    public void consumeUse(ItemStack stack) {
        int newDamage = stack.getDamageValue() + 1;
        // Reaching the maximum empties the stack instead of storing a full-damage value. With a
        // maximum of 16 and damage 15, the next use removes the mold.
        if (newDamage >= stack.getMaxDamage()) {
            stack.setCount(0);
        } else {
            stack.setDamageValue(newDamage);
        }
    }

    @Override
    public int getBarColor(ItemStack stack) {
        // Fixed RGB colour for the durability bar, whatever the remaining uses.
        return 0xD4A017;
    }

    /**
     * Override the default tooltip to highlight remaining uses and show
     * a contextual hint.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        int remaining = getRemainingUses(stack);
        int max = stack.getMaxDamage();

        // Blank line separates these lines from the tooltip text above them.
        tooltip.add(Component.literal(""));

        // Remaining uses with colour coding
        ChatFormatting usesColor;
        // Checked before the half-way test so low counts stay red. With a maximum of 32, 4 left is
        // red, 16 is yellow and 17 is white.
        if (remaining <= 4) {
            usesColor = ChatFormatting.RED;
        } else if (remaining <= max / 2) {
            usesColor = ChatFormatting.YELLOW;
        } else {
            usesColor = ChatFormatting.WHITE;
        }

        tooltip.add(Component.literal("✦ ").withStyle(ChatFormatting.GOLD)
                .append(Component.translatable("item.zandercore.mold.tooltip.uses", remaining, max)
                        .withStyle(usesColor)));

        // Contextual hint
        tooltip.add(Component.literal("  ")
                .append(Component.translatable("item.zandercore.mold.tooltip.hint")
                        .withStyle(ChatFormatting.DARK_GRAY)));
    }

    /** Disable the enchantment glint. */
    @Override
    public boolean isFoil(ItemStack stack) {
        return false;
    }
}
