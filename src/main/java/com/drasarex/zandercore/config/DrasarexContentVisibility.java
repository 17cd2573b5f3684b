/*
 * Sorts registry items into visible or hidden from the namespace and path of their id, using the
 * active config snapshot. Items outside the three namespaces below are never managed or hidden.
 * isConditionallyManaged says whether any rule covers an item regardless of config. shouldHide
 * applies the same path rules and checks them against DrasarexConfigSnapshot.feature or the
 * vanilla flag, so both switches must list the same predicates.
 */
package com.drasarex.zandercore.config;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Decides which feature-bound items are hidden under the active config. */
public final class DrasarexContentVisibility {
    /**
     * These are compared exactly against the registry namespace in the switches below.
     */
    private static final String ARMORS = "zreinforced_armors";
    private static final String TOOLS = "zreinforcedtools";
    private static final String SWORDS = "zreinforcedswords";

    private DrasarexContentVisibility() {}

    public static boolean isConditionallyManaged(Item item) {
        if (item == null) return false;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        return id != null && isConditionallyManaged(id);
    }

    /**
     * Null and empty stacks are never hidden.
     */
    public static boolean shouldHide(ItemStack stack) {
        return stack != null && !stack.isEmpty() && shouldHide(stack.getItem());
    }

    public static boolean shouldHide(Item item) {
        if (item == null) return false;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        if (id == null) return false;
        // The active snapshot is read on every call, so the result follows config changes without
        // caching.
        return shouldHide(id, DrasarexConfigManager.active());
    }

    private static boolean isConditionallyManaged(ResourceLocation id) {
        String ns = id.getNamespace();
        String path = id.getPath();
        return switch (ns) {
            case ARMORS -> isArmorBooster(path) || isArmorTotem(path) || isArmorVanillaOnlyHidden(path);
            case TOOLS -> isToolGemItem(path) || isToolTreasureItem(path) || isInfusionTable(path) || isMythicalEssence(path);
            case SWORDS -> isSwordHeart(path) || isSwordForgeItem(path);
            default -> false;
        };
    }

    private static boolean shouldHide(ResourceLocation id, DrasarexConfigSnapshot config) {
        String ns = id.getNamespace();
        String path = id.getPath();
        return switch (ns) {
            // The first matching predicate decides the result, so a path that matches both the
            // booster and the totem rule is judged by ARMOR_BOOSTERS. restoration_template is
            // hidden only while armor vanilla mode is on, which is the reverse of the
            // feature-bound items.
            case ARMORS -> isArmorBooster(path) ? !config.feature(DrasarexFeature.ARMOR_BOOSTERS)
                    : isArmorTotem(path) ? !config.feature(DrasarexFeature.ARMOR_TOTEMS)
                    : isArmorVanillaOnlyHidden(path) && config.armorsVanillaMode();
            // The gem check comes first, so any path containing "_rune_" follows TOOL_GEMS even if
            // it also starts with a treasure prefix.
            case TOOLS -> isToolGemItem(path) ? !config.feature(DrasarexFeature.TOOL_GEMS)
                    : isInfusionTable(path) ? !config.feature(DrasarexFeature.TOOL_INFUSION_TABLE)
                    : isToolTreasureItem(path) ? !config.feature(DrasarexFeature.TOOL_TREASURE_LOOT)
                    // Mythical essence is shared by gems and treasure loot, so it hides only when both are off.
                    : isMythicalEssence(path) && !config.feature(DrasarexFeature.TOOL_GEMS) && !config.feature(DrasarexFeature.TOOL_TREASURE_LOOT);
            // Because feature() already folds in vanilla mode, hearts and forge items also hide
            // whenever sword vanilla mode is on.
            case SWORDS -> isSwordHeart(path) ? !config.feature(DrasarexFeature.SWORD_HEARTS)
                    : isSwordForgeItem(path) && !config.feature(DrasarexFeature.SWORD_FORGE);
            default -> false;
        };
    }

    private static boolean isArmorBooster(String path) {
        return path.equals("uncharged_booster") || path.endsWith("_booster");
    }

    private static boolean isArmorTotem(String path) {
        return path.startsWith("totem_of_preservation_");
    }

    private static boolean isArmorVanillaOnlyHidden(String path) {
        return path.equals("restoration_template");
    }

    private static boolean isToolGemItem(String path) {
        // Any path containing "_rune_" anywhere counts, plus the exact names listed.
        return path.contains("_rune_")
                || path.equals("socket")
                || path.equals("base_upgrade")
                || path.equals("gold_remover_level_1")
                || path.equals("diamond_remover_level_2")
                || path.equals("netherite_remover_level_3");
    }

    private static boolean isToolTreasureItem(String path) {
        return path.startsWith("book_xp_tier_") || path.startsWith("treasure_bag_level_");
    }

    private static boolean isInfusionTable(String path) {
        return path.equals("infusion_table");
    }

    private static boolean isMythicalEssence(String path) {
        return path.equals("mythical_essence");
    }

    private static boolean isSwordHeart(String path) {
        // This is only reached for the swords namespace, so "_heart" items in other namespaces are
        // not affected.
        return path.endsWith("_heart");
    }

    private static boolean isSwordForgeItem(String path) {
        return path.equals("forge_fragment")
                || path.startsWith("forge_stone_")
                || path.equals("sharpening_stone");
    }
}
