/*
 * Checks that lines belonging to disabled features are removed when an item stack's tooltip is
 * built on the client. item() registers, once per id, an item whose appendHoverText adds fixed
 * lines, so each test controls exactly which lines reach the filter. tooltip() builds the full
 * tooltip with the client's registries and player and returns each line's text. Commands switch
 * the gems feature, and the local config is applied again after each test.
 */
package com.drasarex.zandercore.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J31: tooltip lines of disabled features are hidden when the game builds a stack's tooltip. */
class TooltipVisibilityTest {
    private final Launcher game = TestGame.game();
    private final DrasarexConfigSnapshot config = DrasarexConfigManager.local();

    @AfterEach
    void restore() {
        DrasarexConfigManager.applyLocal(config);
    }

    /** An item of another mod whose own tooltip lines are the given ones. */
    private static Item item(String id, Component... lines) {
        ResourceLocation key = ResourceLocation.parse(id);
        // Only the first call for an id registers, so later calls with other lines still get the
        // first item's lines.
        if (!BuiltInRegistries.ITEM.containsKey(key)) {
            Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties()) {
                @Override
                public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
                    tooltip.addAll(List.of(lines));
                }
            });
        }
        // Returns the registered item whether it was just added or already there.
        return BuiltInRegistries.ITEM.get(key);
    }

    private List<String> tooltip(Item item) {
        return new ItemStack(item).getTooltipLines(Item.TooltipContext.of(game.client.level.registryAccess()),
                game.client.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void gemLinesLeaveTheTooltipWhileGemsAreOff() {
        Item rune = item("zreinforcedtools:tooltip_rune_test",
                Component.translatable("tooltip.zreinforcedtools.sockets_label"), Component.literal("-----"),
                Component.literal("Sold by traders"), Component.literal(""), Component.literal("◈ Empty socket"),
                Component.literal(""), Component.literal("Works on any tool"),
                Component.literal("Bonus: ").append(Component.translatable("gem.zreinforcedtools.ruby")));
        List<String> all = tooltip(rune);
        // Nine lines: the item's name first, then its eight own lines.
        assertEquals(9, all.size());

        game.runCommand("zandercore config tools gems false");

        // Five lines go: the sockets label, the dashes, the socket line, one of the two blank
        // lines and the bonus line; the name, "Sold by traders", one blank and "Works on any tool"
        // stay.
        assertEquals(List.of(all.get(0), "Sold by traders", "", "Works on any tool"), tooltip(rune));
        game.runCommand("zandercore config tools gems true");
        // With gems back on the tooltip is exactly as before.
        assertEquals(all, tooltip(rune));
    }

    @Test
    void translationRulesReachEveryModButTextRulesOnlyTheOwningOne() {
        Item charm = item("ztest:tooltip_charm", Component.translatable("gem.zreinforcedtools.ruby"),
                Component.literal("-----"), Component.literal("◈ Shiny"));

        game.runCommand("zandercore config tools gems false");

        // The ruby line goes although the item's namespace is ztest, while the dashes and the "◈
        // Shiny" line stay; the name shows as its raw translation key.
        assertEquals(List.of("item.ztest.tooltip_charm", "-----", "◈ Shiny"), tooltip(charm));
    }
}
