/*
 * Shows one card for each supported mod that is loaded, with its icon, name, description, vanilla
 * or enhanced status, and a Configure button that opens DrasarexModSettingsScreen for that mod.
 * init counts the loaded mods first so card height and vertical centering can be fitted to the
 * screen, then builds the cards in enum order. render paints the card backgrounds, then the
 * widgets, then the card text, and shows a "none" message instead when no supported mod is loaded.
 */
package com.drasarex.zandercore.client.screen.config;

import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexMod;
import com.drasarex.zandercore.util.ModCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class DrasarexModsScreen extends Screen {
    private static final int MAX_CARD_W = 330;

    private final Screen parent;
    /**
     * Filled in init with each card's layout and icon, and read on every render.
     */
    private final List<Card> cards = new ArrayList<>();

    public DrasarexModsScreen(Screen parent) {
        super(Component.translatable("gui.zandercore.mods.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        cards.clear();
        // The count is needed before layout because all cards share the space between top and
        // bottom.
        int count = 0;
        for (DrasarexMod mod : DrasarexMod.values()) {
            if (ModCompat.isLoaded(mod.modId())) count++;
        }

        int cardW = Math.max(230, Math.min(MAX_CARD_W, width - 24));
        int top = 48;
        int bottom = height - 35;
        // Short screens use a 2-pixel gap so more card height remains.
        int gap = height < 220 ? 2 : 8;
        int available = Math.max(30, bottom - top - Math.max(0, count - 1) * gap);
        // With no cards the height is unused, and the branch avoids dividing by zero.
        int cardH = count == 0 ? 48 : Math.max(30, Math.min(54, available / count));
        int totalH = count * cardH + Math.max(0, count - 1) * gap;
        // Example: height 300 with 3 mods gives bottom 265, gap 8 and available 217 - 16 = 201.
        // cardH is min(54, 67) = 54, totalH = 162 + 16 = 178, and startY = 48 + (217 - 178) / 2 =
        // 67.
        int startY = top + Math.max(0, (bottom - top - totalH) / 2);

        int index = 0;
        for (DrasarexMod mod : DrasarexMod.values()) {
            if (!ModCompat.isLoaded(mod.modId())) continue;
            int x = width / 2 - cardW / 2;
            int y = startY + index * (cardH + gap);
            // The button is centered vertically inside the card, near its right edge.
            Button configure = Button.builder(Component.translatable("gui.zandercore.mods.configure"),
                            b -> Minecraft.getInstance().setScreen(new DrasarexModSettingsScreen(this, mod)))
                    .bounds(x + cardW - 92, y + Math.max(1, (cardH - 20) / 2), 78, 20)
                    .build();
            addRenderableWidget(configure);
            cards.add(new Card(mod, x, y, cardW, cardH, representativeItem(mod)));
            index++;
        }

        int doneW = Math.min(200, Math.max(120, width - 40));
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - doneW / 2, height - 28, doneW, 20)
                .build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(g, mouseX, mouseY, partialTick);
        for (Card card : cards) renderCardBackground(g, card);
        for (var renderable : this.renderables) renderable.render(g, mouseX, mouseY, partialTick);

        g.drawCenteredString(font, this.title, width / 2, 16, 0xFFFFFF);
        g.drawCenteredString(font, Component.translatable("gui.zandercore.mods.subtitle"), width / 2, 33, 0xA8A8A8);

        // The early return skips the card foreground, since there are no cards to draw.
        if (cards.isEmpty()) {
            g.drawCenteredString(font, Component.translatable("gui.zandercore.mods.none"), width / 2, height / 2 - 5,
                    0xA8A8A8);
            return;
        }

        for (Card card : cards) renderCardForeground(g, card);
    }

    private void renderCardBackground(GuiGraphics g, Card card) {
        boolean vanilla = DrasarexConfigManager.active().vanillaMode(card.mod);
        int border = vanilla ? 0xFF9A8054 : 0xFF4E657A;
        int fill = 0xD922252A;
        g.fill(card.x, card.y, card.x + card.w, card.y + card.h, border);
        g.fill(card.x + 1, card.y + 1, card.x + card.w - 1, card.y + card.h - 1, fill);
    }

    private void renderCardForeground(GuiGraphics g, Card card) {
        boolean vanilla = DrasarexConfigManager.active().vanillaMode(card.mod);
        if (!card.icon.isEmpty()) {
            g.renderItem(card.icon, card.x + 11, card.y + Math.max(1, (card.h - 16) / 2));
        }
        // On cards shorter than 50 pixels the name moves up to leave room for the status line.
        int nameY = card.y + (card.h >= 50 ? 7 : 4);
        int descY = card.y + 21;
        int statusY = card.y + card.h - 12;
        g.drawString(font, Component.literal(card.mod.displayName()), card.x + 37, nameY, 0xFFFFFF, false);
        // The description is drawn only on cards at least 44 pixels tall. At that height it sits
        // at 21 and the status line at 32, so they do not overlap.
        if (card.h >= 44) {
            // w - 145 leaves room for the icon on the left and the Configure button on the right,
            // with a minimum of 40 pixels.
            drawTrimmed(g, Component.translatable(descriptionKey(card.mod)), card.x + 37, descY, Math.max(40, card.w - 145), 0xA7ADB5);
        }
        Component status = vanilla ? Component.translatable("gui.zandercore.mods.status.vanilla")
                : Component.translatable("gui.zandercore.mods.status.enhanced");
        g.drawString(font, status, card.x + 37, statusY, vanilla ? 0xE0BC78 : 0x86C7FF, false);
    }

    /**
     * Cuts text that is wider than maxWidth and appends "...", keeping at least 8 pixels of the
     * original text.
     */
    private void drawTrimmed(GuiGraphics g, Component text, int x, int y, int maxWidth, int color) {
        String raw = text.getString();
        if (font.width(raw) <= maxWidth) {
            g.drawString(font, raw, x, y, color, false);
            return;
        }
        String cut = font.plainSubstrByWidth(raw, Math.max(8, maxWidth - font.width("..."))) + "...";
        g.drawString(font, cut, x, y, color, false);
    }

    private static String descriptionKey(DrasarexMod mod) {
        return switch (mod) {
            case ARMORS -> "gui.zandercore.mods.armors.desc";
            case TOOLS -> "gui.zandercore.mods.tools.desc";
            case SWORDS -> "gui.zandercore.mods.swords.desc";
        };
    }

    /**
     * Tries several candidate item paths in the mod's namespace, in order, and uses the first one
     * found. If none exists it returns an empty stack, and renderCardForeground then draws no
     * icon.
     */
    private static ItemStack representativeItem(DrasarexMod mod) {
        String[] paths;
        paths = switch (mod) {
            case ARMORS -> new String[]{"reinforced_diamond_v2_chestplate", "reinforced_diamond_chestplate_v2",
                    "reinforced_diamond_v_2_chestplate"};
            case TOOLS -> new String[]{"reinforced_diamond_pickaxe_v2", "reinforced_diamond_v2_pickaxe"};
            case SWORDS -> new String[]{"reinforced_diamond_sword_v2", "diamond_sword_v2"};
        };
        for (String path : paths) {
            Item item = ModCompat.item(mod.modId(), path);
            if (item != null) return new ItemStack(item);
        }
        return ItemStack.EMPTY;
    }

    /**
     * Returns to the screen that opened this list.
     */
    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * Stores the card's mod, bounds and icon as computed in init.
     */
    private record Card(DrasarexMod mod, int x, int y, int w, int h, ItemStack icon) {}
}
