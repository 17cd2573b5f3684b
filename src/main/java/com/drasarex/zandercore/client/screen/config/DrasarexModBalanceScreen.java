/*
 * Shows the percentage values of one DrasarexMod's balance stats, one row per stat with a title, a
 * trimmed description, the current value and minus and plus buttons that step it by 5. Values are
 * read from DrasarexBalanceManager.active() on every frame. Edits build a new snapshot with with()
 * or reset() and pass it to change, then rebuildWidgets reruns init to refresh which buttons are
 * enabled. Another button opens the per-item list for the same mod.
 */
package com.drasarex.zandercore.client.screen.config;

import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;
import com.drasarex.zandercore.config.DrasarexBalanceStat;
import com.drasarex.zandercore.config.DrasarexMod;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.UpdateDrasarexBalancePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class DrasarexModBalanceScreen extends Screen {
    private static final int MAX_PANEL_W = 390;
    /**
     * ROW_Y is the first row's top; rows advance by ROW_STEP, two pixels more than the drawn
     * ROW_H, which leaves a gap between panels.
     */
    private static final int ROW_Y = 56;
    private static final int ROW_H = 30;
    private static final int ROW_STEP = 32;
    private final Screen parent;
    private final DrasarexMod mod;
    private final List<Row> rows = new ArrayList<>();

    public DrasarexModBalanceScreen(Screen parent, DrasarexMod mod) {
        super(Component.translatable("gui.zandercore.mods.balance.title", Component.literal(mod.displayName())));
        this.parent = parent;
        this.mod = mod;
    }

    @Override
    protected void init() {
        rows.clear();
        int panelW = panelWidth();
        int left = width / 2 - panelW / 2;
        boolean editable = canEditGameplay();
        int y = ROW_Y;
        for (DrasarexBalanceStat stat : stats(mod)) {
            int rowY = y;
            // Minus sits near the panel's right side and plus 82 pixels further right, leaving
            // room between them for the value drawn in render.
            Button minus = Button.builder(Component.literal("−"), b -> adjust(stat, -5))
                    .bounds(left + panelW - 112, rowY + 5, 24, 20).build();
            Button plus = Button.builder(Component.literal("+"), b -> adjust(stat, 5))
                    .bounds(left + panelW - 30, rowY + 5, 24, 20).build();
            // These checks disable the buttons at the ends of the range: a value of 55 can still
            // step down to 50, after which minus turns off, and plus turns off once the value
            // reaches 1000.
            minus.active = editable && DrasarexBalanceManager.active().value(stat) > 50;
            plus.active = editable && DrasarexBalanceManager.active().value(stat) < 1000;
            addRenderableWidget(minus);
            addRenderableWidget(plus);
            rows.add(new Row(stat, left, rowY));
            y += ROW_STEP;
        }

        // Placed 4 pixels below the last row but never lower than 54 pixels above the bottom:
        // three stats end at y = 56 + 3 * 32 = 152, so the button lands at 156.
        addRenderableWidget(Button.builder(Component.translatable("gui.zandercore.mods.individual.button"), b -> Minecraft.getInstance().setScreen(new DrasarexIndividualItemsScreen(this, mod)))
                .bounds(left, Math.min(y + 4, height - 54), panelW, 20)
                .build());

        int gap = 6;
        int buttonW = Math.min(150, Math.max(90, (width - 34 - gap) / 2));
        int total = buttonW * 2 + gap;
        int x = width / 2 - total / 2;
        Button reset = addRenderableWidget(Button.builder(Component.translatable("gui.zandercore.mods.reset"), b -> {
            // Reset gets its snapshot from the active one and applies it through change like any
            // other edit.
            change(DrasarexBalanceManager.active().reset(mod));
            rebuildWidgets();
        }).bounds(x, height - 28, buttonW, 20).build());
        reset.active = editable;
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(x + buttonW + gap, height - 28, buttonW, 20).build());
    }

    private int panelWidth() { return Math.max(220, Math.min(MAX_PANEL_W, width - 24)); }

    /**
     * Reads the active snapshot, asks with() for one with the stat moved by delta, applies it,
     * then rebuilds so the enabled checks in init see the new value.
     */
    private void adjust(DrasarexBalanceStat stat, int delta) {
        DrasarexBalanceSnapshot current = DrasarexBalanceManager.active();
        change(current.with(stat, current.value(stat) + delta));
        rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        int panelW = panelWidth();
        for (Row row : rows) {
            // Backgrounds go down before the widgets so the buttons draw over them.
            g.fill(row.x, row.y, row.x + panelW, row.y + ROW_H, 0xFF34383E);
            g.fill(row.x + 1, row.y + 1, row.x + panelW - 1, row.y + ROW_H - 1, 0xC0202226);
        }
        for (var widget : renderables) widget.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
        g.drawCenteredString(font, Component.translatable("gui.zandercore.mods.balance.subtitle"), width / 2, 31, 0xA8A8A8);
        if (!canEditGameplay() && Minecraft.getInstance().player != null) {
            g.drawCenteredString(font, Component.translatable("gui.zandercore.mods.server_controlled"), width / 2, 45, 0xD2B36E);
        }
        for (Row row : rows) {
            g.drawString(font, Component.translatable(titleKey(row.stat)), row.x + 10, row.y + 4, 0xEDEDED, false);
            // The description is limited to the panel width less 132 pixels so it ends before the
            // buttons.
            drawTrimmed(g, Component.translatable(descKey(row.stat)), row.x + 10, row.y + 17, panelW - 132, 0x9CA3AC);
            String value = DrasarexBalanceManager.active().value(row.stat) + "%";
            // Centered at panelW - 59, midway between the minus button's right edge at panelW - 88
            // and the plus button's left edge at panelW - 30.
            g.drawCenteredString(font, value, row.x + panelW - 59, row.y + 11, 0xFFFFFF);
        }
    }

    /**
     * Draws the text unchanged when it fits; otherwise keeps the prefix that fits in maxWidth less
     * the ellipsis width, at least 8 pixels, and appends the ellipsis.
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

    private boolean canEditGameplay() {
        Minecraft mc = Minecraft.getInstance();
        // Without a player or connection, editing is allowed; the integrated server's host may
        // edit; on other servers permission level 2 is required.
        if (mc.player == null || mc.getConnection() == null) return true;
        if (mc.hasSingleplayerServer()) return true;
        return mc.player.hasPermissions(2);
    }

    private void change(DrasarexBalanceSnapshot snapshot) {
        Minecraft mc = Minecraft.getInstance();
        // Connected clients apply the snapshot to the synced state at once and send it to the
        // server packed into a long; otherwise it is applied only locally.
        if (mc.player != null && mc.getConnection() != null) {
            DrasarexBalanceManager.applySynced(snapshot);
            ModNetworking.sendToServer(new UpdateDrasarexBalancePacket(snapshot.toPackedLong()));
        } else {
            DrasarexBalanceManager.applyLocal(snapshot);
        }
    }

    /**
     * This switch expression has no default, so it must list every DrasarexMod constant or it will
     * not compile.
     */
    private static List<DrasarexBalanceStat> stats(DrasarexMod mod) {
        return switch (mod) {
            case ARMORS -> List.of(DrasarexBalanceStat.ARMOR_DEFENSE, DrasarexBalanceStat.ARMOR_TOUGHNESS, DrasarexBalanceStat.ARMOR_DURABILITY);
            case TOOLS -> List.of(DrasarexBalanceStat.TOOL_ATTACK_DAMAGE, DrasarexBalanceStat.TOOL_MINING_SPEED, DrasarexBalanceStat.TOOL_DURABILITY);
            case SWORDS -> List.of(DrasarexBalanceStat.SWORD_ATTACK_DAMAGE, DrasarexBalanceStat.SWORD_DURABILITY);
        };
    }

    /**
     * The three durability stats share one title key, as do the two attack damage stats; descKey
     * groups them the same way.
     */
    private static String titleKey(DrasarexBalanceStat stat) {
        return switch (stat) {
            case ARMOR_DEFENSE -> "gui.zandercore.mods.balance.armor_defense";
            case ARMOR_TOUGHNESS -> "gui.zandercore.mods.balance.armor_toughness";
            case ARMOR_DURABILITY, TOOL_DURABILITY, SWORD_DURABILITY -> "gui.zandercore.mods.balance.durability";
            case TOOL_ATTACK_DAMAGE, SWORD_ATTACK_DAMAGE -> "gui.zandercore.mods.balance.attack_damage";
            case TOOL_MINING_SPEED -> "gui.zandercore.mods.balance.mining_speed";
        };
    }

    private static String descKey(DrasarexBalanceStat stat) {
        return switch (stat) {
            case ARMOR_DEFENSE -> "gui.zandercore.mods.balance.armor_defense.desc";
            case ARMOR_TOUGHNESS -> "gui.zandercore.mods.balance.armor_toughness.desc";
            case ARMOR_DURABILITY, TOOL_DURABILITY, SWORD_DURABILITY -> "gui.zandercore.mods.balance.durability.desc";
            case TOOL_ATTACK_DAMAGE, SWORD_ATTACK_DAMAGE -> "gui.zandercore.mods.balance.attack_damage.desc";
            case TOOL_MINING_SPEED -> "gui.zandercore.mods.balance.mining_speed.desc";
        };
    }

    @Override public void onClose() { Minecraft.getInstance().setScreen(parent); }
    private record Row(DrasarexBalanceStat stat, int x, int y) {}
}
