/*
 * Removes tooltip lines for item features that are switched off in the active config snapshot,
 * plus decorative lines for items in vanilla mode. The handler runs at lowest priority, so lines
 * added by other handlers are already present. Every line except the item name is tested by
 * shouldRemove, which matches translation keys by searching a component's arguments and siblings
 * recursively. It also matches plain-text patterns, but only for items whose registry namespace
 * and path fit the rule. cleanupSpacing then trims the blank lines left behind.
 */
package com.drasarex.zandercore.client;

import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;
import com.drasarex.zandercore.config.DrasarexFeature;

import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "zandercore", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class DrasarexTooltipVisibility {
    /**
     * These are compared with the item's registry namespace to scope literal and separator rules
     * to one mod's items.
     */
    private static final String ARMORS = "zreinforced_armors";
    private static final String TOOLS = "zreinforcedtools";
    private static final String SWORDS = "zreinforcedswords";

    private DrasarexTooltipVisibility() {
    }

    /**
     * Lowest priority makes this handler see the tooltip after higher-priority listeners have
     * added their lines.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack == null || stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return;
        }
        DrasarexConfigSnapshot config = DrasarexConfigManager.active();
        List<Component> tooltip = event.getToolTip();
        // A tooltip of one line holds only the name, so there is nothing to filter.
        if (tooltip.size() <= 1) {
            return;
        }
        // Line 0 is the item name and is never removed
        for (int i = tooltip.size() - 1; i >= 1; i--) {
            // Walking downward means removing index i does not shift the indices still to be
            // visited.
            if (shouldRemove(tooltip.get(i), id, config)) {
                tooltip.remove(i);
            }
        }
        cleanupSpacing(tooltip);
    }

    /**
     * Rules are checked in a fixed order and the first match wins. Translation-key rules for tools
     * and swords apply to any item whose tooltip carries the key, while literal and separator
     * rules are limited by namespace and path. The path is lowercased first, so the path tests are
     * case-insensitive.
     */
    private static boolean shouldRemove(Component line, ResourceLocation itemId, DrasarexConfigSnapshot config) {
        String namespace = itemId.getNamespace();
        String path = itemId.getPath().toLowerCase(Locale.ROOT);
        String plain = line.getString();

        if (!config.feature(DrasarexFeature.TOOL_GEMS)) {
            if (containsTranslation(line, key -> key.startsWith("gem.zreinforcedtools.")
                    || key.equals("tooltip.zreinforcedtools.sockets_label")
                    || key.equals("tooltip.zreinforcedtools.empty_socket")
                    || key.equals("tooltip.zreinforcedtools.sockets_available")
                    || key.startsWith("tooltip.zreinforcedtools.socket.")
                    || key.startsWith("tooltip.zreinforcedtools.remover_")
                    || key.startsWith("tooltip.zreinforcedtools.upgrade_core."))) {
                return true;
            }
            if (TOOLS.equals(namespace)) {
                // Plain-text checks catch gem and socket lines that carry no translation key, such
                // as glyph rows or lines with the GEM_ICON marker.
                if (plain.contains("GEM_ICON:") || looksLikeSocketGlyphLine(plain)) {
                    return true;
                }
                // Separators are dropped only on gem-owned items, so separators on other tool
                // items survive this rule.
                if (isToolGemOwnedItem(path) && isDecorativeSeparator(plain)) {
                    return true;
                }
            }
        }

        if (!config.feature(DrasarexFeature.TOOL_PASSIVES)
                && containsTranslationPrefix(line, "tooltip.zreinforcedtools.passive.")) {
            return true;
        }
        if (!config.feature(DrasarexFeature.TOOL_FISHING_PASSIVES)
                && containsTranslationPrefix(line, "tooltip.zreinforcedtools.fishing_passive.")) {
            return true;
        }
        if (!config.feature(DrasarexFeature.TOOL_TREASURE_LOOT)) {
            if (containsTranslation(line, key -> key.startsWith("tooltip.zreinforcedtools.treasure_bag.")
                    || key.startsWith("tooltip.zreinforcedtools.experience_book."))) {
                return true;
            }
            if (TOOLS.equals(namespace) && isToolTreasureItem(path) && isDecorativeSeparator(plain)) {
                return true;
            }
        }

        // mythical_essence lines are removed only when both gems and treasure loot are off; with
        // either feature on, they stay.
        if (!config.feature(DrasarexFeature.TOOL_GEMS) && !config.feature(DrasarexFeature.TOOL_TREASURE_LOOT)
                && TOOLS.equals(namespace) && path.equals("mythical_essence")) {
            if (containsTranslationPrefix(line, "tooltip.zreinforcedtools.mythical_essence.")) {
                return true;
            }
            if (isDecorativeSeparator(plain)) {
                return true;
            }
        }

        // In tools vanilla mode, every separator on a tool item is removed, not just those on gem
        // or treasure items.
        if (config.toolsVanillaMode() && TOOLS.equals(namespace)) {
            if (containsTranslationPrefix(line, "tooltip.zreinforcedtools.tool_preview.")) {
                return true;
            }
            if (isDecorativeSeparator(plain)) {
                return true;
            }
        }

        // Armor rules run only for items in the armor namespace; the same translation keys on
        // other items are left alone.
        if (ARMORS.equals(namespace)) {
            if (!config.feature(DrasarexFeature.ARMOR_BLESSINGS) && isArmorV2(path)) {
                if (containsTranslation(line, key -> key.startsWith("item.zreinforced_armors.bless.")
                        || key.startsWith("item.zreinforced_armors.effect.")
                        || key.startsWith("item.zreinforced_armors.tooltip."))) {
                    return true;
                }
            }

            if (!config.feature(DrasarexFeature.ARMOR_TOTEMS) && isArmorTotem(path)) {
                if (containsTranslation(line, key -> key.startsWith("item.zreinforced_armors.totem")
                        || key.startsWith("item.zreinforced_armors.tooltip."))) {
                    return true;
                }
                if (isTotemLiteral(plain)) {
                    return true;
                }
            }

            if (!config.feature(DrasarexFeature.ARMOR_BOOSTERS) && isArmorBooster(path)) {
                if (containsTranslation(line, key -> key.startsWith("item.zreinforced_armors.booster.")
                        || key.startsWith("item.zreinforced_armors.bless.")
                        || key.startsWith("item.zreinforced_armors.effect.")
                        || key.startsWith("item.zreinforced_armors.tooltip."))) {
                    return true;
                }
                if (isBoosterLiteral(plain)) {
                    return true;
                }
            }

            // The result is returned directly here, so for this item in vanilla mode the sword
            // rules below are never reached.
            if (config.armorsVanillaMode() && path.equals("restoration_template")) {
                return isRestorationTemplateLiteral(plain);
            }
        }

        // The heart key prefix is matched on any item, but the separator rule needs a sword item
        // whose path ends in _heart.
        if (!config.feature(DrasarexFeature.SWORD_HEARTS)) {
            if (containsTranslationPrefix(line, "tooltip.zreinforcedswords.heart.")) {
                return true;
            }
            if (SWORDS.equals(namespace) && isSwordHeart(path) && isDecorativeSeparator(plain)) {
                return true;
            }
        }

        if (!config.feature(DrasarexFeature.SWORD_FORGE)) {
            if (containsTranslation(line, key -> key.startsWith("tooltip.zreinforcedswords.forge")
                    || key.startsWith("tooltip.zreinforcedswords.sharpening."))) {
                return true;
            }
            if (SWORDS.equals(namespace) && isSwordForgeItem(path) && isDecorativeSeparator(plain)) {
                return true;
            }
        }

        if (!config.feature(DrasarexFeature.SWORD_PASSIVES)
                && containsTranslationPrefix(line, "tooltip.zreinforcedswords.passive.")) {
            return true;
        }

        // Sword vanilla mode strips only separators; other sword lines depend on the feature flags
        // above.
        if (SWORDS.equals(namespace) && config.swordsVanillaMode() && isDecorativeSeparator(plain)) {
            return true;
        }

        return false;
    }

    private static boolean containsTranslationPrefix(Component component, String prefix) {
        return containsTranslation(component, key -> key.startsWith(prefix));
    }

    /**
     * Checks the component's own translation key, then any Component arguments, then each sibling,
     * recursing through all of them. For example, a blank literal with a translatable sibling
     * keyed tooltip.zreinforcedswords.passive.x matches the passive prefix. Arguments that are not
     * Components, such as numbers or strings, are skipped.
     */
    private static boolean containsTranslation(Component component, Predicate<String> predicate) {
        if (component.getContents() instanceof TranslatableContents translatable) {
            if (predicate.test(translatable.getKey())) {
                return true;
            }
            for (Object arg : translatable.getArgs()) {
                if (arg instanceof Component child && containsTranslation(child, predicate)) {
                    return true;
                }
            }
        }
        for (Component sibling : component.getSiblings()) {
            if (containsTranslation(sibling, predicate)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isArmorV2(String path) {
        // Matches both underscore styles, e.g. helmet_v2, helmet_v_2 and chest_v2_gold.
        return path.contains("_v_2_") || path.endsWith("_v_2") || path.contains("_v2_") || path.endsWith("_v2");
    }

    private static boolean isArmorTotem(String path) {
        return path.startsWith("totem_of_preservation_") || path.endsWith("_totem");
    }

    private static boolean isArmorBooster(String path) {
        return path.equals("uncharged_booster") || path.endsWith("_booster");
    }

    private static boolean isToolTreasureItem(String path) {
        return path.startsWith("book_xp_tier_") || path.startsWith("treasure_bag_level_");
    }

    private static boolean isSwordHeart(String path) {
        return path.endsWith("_heart");
    }

    private static boolean isSwordForgeItem(String path) {
        return path.equals("forge_fragment") || path.startsWith("forge_stone_") || path.equals("sharpening_stone");
    }

    private static boolean isToolGemOwnedItem(String path) {
        return path.contains("_rune_") || path.equals("socket") || path.equals("base_upgrade")
                || path.equals("gold_remover_level_1") || path.equals("diamond_remover_level_2")
                || path.equals("netherite_remover_level_3");
    }

    private static boolean looksLikeSocketGlyphLine(String text) {
        // A null line is treated as empty and so never matches. A line matches if it starts with
        // one of three glyphs, or if it starts with + and mentions socket in any case.
        String s = text == null ? "" : text.trim();
        return s.startsWith("◈") || s.startsWith("◆") || s.startsWith("◇")
                || (s.startsWith("+") && s.toLowerCase(Locale.ROOT).contains("socket"));
    }

    private static boolean isDecorativeSeparator(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        // Short dash runs are kept, so "----" is not a separator while "-----" is.
        if (s.length() < 5) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Any character other than the three dash forms disqualifies the line, so "--=--" is
            // kept.
            if (c != '─' && c != '-' && c != '━') {
                return false;
            }
        }
        return true;
    }

    private static boolean isTotemLiteral(String text) {
        if (text == null) {
            return false;
        }
        // Trimming and lowercasing make the prefix checks ignore surrounding spaces and letter
        // case, e.g. "  Status: Charged" matches "status:".
        String s = text.trim().toLowerCase(Locale.ROOT);
        return s.startsWith("status:")
                || s.startsWith("when equipped in curios slot:")
                || s.startsWith("• ");
    }

    private static boolean isBoosterLiteral(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim().toLowerCase(Locale.ROOT);
        // A line counts if it starts with the star or a bullet, or is a status line, or mentions
        // both upgrade and booster anywhere, e.g. "Use to upgrade Booster".
        return s.startsWith("✶")
                || s.startsWith("• ")
                || s.startsWith("status:")
                || (s.contains("upgrade") && s.contains("booster"));
    }

    private static boolean isRestorationTemplateLiteral(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim().toLowerCase(Locale.ROOT);
        // These are exact matches after normalizing, so any extra text on the line keeps it.
        return s.equals("smithing table uses:")
                || s.equals("• repair v1/v2 armors")
                || s.equals("• recharge totem v2")
                || s.equals("combine with reinforced material");
    }

    // Drops trailing blank lines and collapses consecutive blank lines into one
    private static void cleanupSpacing(List<Component> tooltip) {
        // The size check keeps the name line even if it is blank.
        while (tooltip.size() > 1 && tooltip.get(tooltip.size() - 1).getString().isBlank()) {
            tooltip.remove(tooltip.size() - 1);
        }
        // Stopping at i > 1 means index 1 is compared with index 2 but never with the name line,
        // so one blank line directly under the name is always kept.
        for (int i = tooltip.size() - 1; i > 1; i--) {
            if (tooltip.get(i).getString().isBlank() && tooltip.get(i - 1).getString().isBlank()) {
                tooltip.remove(i);
            }
        }
    }
}
