/*
 * Edits per-item stat overrides for one registry item and pushes them to the balance manager. init
 * keeps only the stats the catalog supports for this item and builds one numeric text box per
 * stat, prefilled with the effective value, plus Apply, Reset and Done buttons. render draws a
 * panel behind each row, then the widgets, then the item header and each stat's base value. Apply
 * and Reset both go through change, which applies the new map locally or syncs it and sends it to
 * the server, and then rebuild the widgets so the boxes show the refreshed effective values.
 */
package com.drasarex.zandercore.client.screen.config;

import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.config.DrasarexItemBalanceCatalog;
import com.drasarex.zandercore.config.DrasarexMod;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.UpdateDrasarexIndividualBalancePacket;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class DrasarexIndividualItemScreen extends Screen {
    private static final int MAX_PANEL_W = 390;
    private static final int ROW_H = 31;
    private static final int ROW_STEP = 33;

    private final Screen parent;
    private final DrasarexMod mod;
    private final ResourceLocation id;
    /**
     * Holds only supported stats, in enum order; render walks it to line labels up with the boxes
     * placed by init.
     */
    private final List<DrasarexItemBalanceCatalog.Stat> stats = new ArrayList<>();
    private final Map<DrasarexItemBalanceCatalog.Stat, EditBox> boxes = new EnumMap<>(DrasarexItemBalanceCatalog.Stat.class);
    /**
     * Carries any status message (saved, reset or invalid input), not only errors, and is drawn
     * above the buttons.
     */
    private Component error;

    public DrasarexIndividualItemScreen(Screen parent, DrasarexMod mod, ResourceLocation id) {
        super(Component.translatable("gui.zandercore.mods.individual.item_title"));
        this.parent = parent;
        this.mod = mod;
        this.id = id;
    }

    @Override
    protected void init() {
        // init runs again on resize and after rebuildWidgets, so both collections are cleared to
        // avoid duplicate rows.
        stats.clear();
        boxes.clear();
        for (DrasarexItemBalanceCatalog.Stat stat : DrasarexItemBalanceCatalog.Stat.values()) {
            if (DrasarexItemBalanceCatalog.supports(id, stat)) stats.add(stat);
        }

        int panelW = panelWidth();
        int left = width / 2 - panelW / 2;
        int y = rowStart();
        boolean editable = canEditGameplay();
        for (DrasarexItemBalanceCatalog.Stat stat : stats) {
            // Each box is 92 wide and ends 12 pixels inside the panel's right edge; it drops 3 or
            // 5 pixels to center within the shorter or taller row height.
            EditBox box = new EditBox(font, left + panelW - 104, y + (height < 240 ? 3 : 5), 92, 20,
                    Component.translatable(labelKey(stat)));
            box.setMaxLength(12);
            // Accepts up to 8 integer digits and an optional dot with up to 3 decimals, so
            // "12345678.125" fits the 12-character limit exactly; partial forms such as "." also
            // pass and are rejected later when parsed.
            box.setFilter(s -> s.isEmpty() || s.matches("[0-9]{0,8}([.][0-9]{0,3})?"));
            box.setValue(formatValue(stat, DrasarexItemBalanceCatalog.effective(id, stat)));
            // Boxes stay visible but read-only when the player may not edit, and the Apply and
            // Reset buttons are disabled to match.
            box.setEditable(editable);
            addRenderableWidget(box);
            boxes.put(stat, box);
            y += rowStep();
        }

        int gap = 5;
        // The button width is a third of the width minus margins and gaps, clamped to 82..112; at
        // width 320 that is (320-46)/3 = 91, a total of 283, starting at x = 160-141 = 19.
        int buttonW = Math.min(112, Math.max(82, (width - 36 - gap * 2) / 3));
        int total = buttonW * 3 + gap * 2;
        int x = width / 2 - total / 2;
        Button apply = Button.builder(Component.translatable("gui.zandercore.mods.individual.apply"),
                b -> applyValues()).bounds(x, height - 28, buttonW, 20).build();
        apply.active = editable;
        addRenderableWidget(apply);
        Button reset = Button.builder(Component.translatable("gui.zandercore.mods.individual.reset_item"),
                b -> resetItem()).bounds(x + buttonW + gap, height - 28, buttonW, 20).build();
        reset.active = editable;
        addRenderableWidget(reset);
        addRenderableWidget(Button.builder(Component.translatable("gui.done"),
                b -> onClose()).bounds(x + (buttonW + gap) * 2, height - 28, buttonW, 20).build());
    }

    /**
     * The panel is the screen width minus 24, clamped to 240..390; at width 300 it is 276.
     */
    private int panelWidth() { return Math.max(240, Math.min(MAX_PANEL_W, width - 24)); }
    /**
     * Screens under 240 pixels tall use a compact layout with an earlier start, tighter spacing
     * and shorter rows.
     */
    private int rowStart() { return height < 240 ? 54 : 70; }
    private int rowStep() { return height < 240 ? 27 : ROW_STEP; }
    private int rowHeight() { return height < 240 ? 25 : ROW_H; }

    private void applyValues() {
        try {
            // value returns null for stats this item lacks a box for, so those stay unset in the
            // new balance.
            Double attack = value(DrasarexItemBalanceCatalog.Stat.ATTACK_DAMAGE);
            Double mining = value(DrasarexItemBalanceCatalog.Stat.MINING_SPEED);
            Double armor = value(DrasarexItemBalanceCatalog.Stat.ARMOR);
            Double toughness = value(DrasarexItemBalanceCatalog.Stat.TOUGHNESS);
            Double kb = value(DrasarexItemBalanceCatalog.Stat.KNOCKBACK_RESISTANCE);
            Double dura = value(DrasarexItemBalanceCatalog.Stat.DURABILITY);
            DrasarexIndividualBalance custom = new DrasarexIndividualBalance(attack, mining, armor, toughness, kb,
                    dura == null ? null : Integer.valueOf(Math.max(1, (int) Math.round(dura))));
            change(DrasarexIndividualBalanceManager.with(id, custom));
            error = Component.translatable("gui.zandercore.mods.individual.saved");
            rebuildWidgets();
        } catch (NumberFormatException ex) {
            // A blank box or an unparseable entry such as "." throws before change runs, so
            // nothing is applied.
            error = Component.translatable("gui.zandercore.mods.individual.invalid");
        }
    }

    private Double value(DrasarexItemBalanceCatalog.Stat stat) {
        EditBox box = boxes.get(stat);
        if (box == null) return null;
        if (box.getValue().isBlank()) throw new NumberFormatException();
        return Double.parseDouble(box.getValue());
    }

    private void resetItem() {
        change(DrasarexIndividualBalanceManager.with(id, DrasarexIndividualBalance.EMPTY));
        error = Component.translatable("gui.zandercore.mods.individual.reset_done");
        rebuildWidgets();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        int panelW = panelWidth();
        int left = width / 2 - panelW / 2;
        int y = rowStart();
        for (int i = 0; i < stats.size(); i++) {
            int rh = rowHeight();
            g.fill(left, y, left + panelW, y + rh, 0xFF34383E);
            g.fill(left + 1, y + 1, left + panelW - 1, y + rh - 1, 0xE0202226);
            y += rowStep();
        }
        for (Renderable renderable : renderables) renderable.render(g, mouseX, mouseY, partialTick);

        // The header icon sits 24 pixels left of where the centered name begins, and the name is
        // shifted 7 pixels right to balance it.
        ItemStack stack = BuiltInRegistries.ITEM.get(id).getDefaultInstance();
        g.renderItem(stack, width / 2 - font.width(stack.getHoverName()) / 2 - 24, 16);
        g.drawCenteredString(font, stack.getHoverName(), width / 2 + 7, 20, 0xFFFFFF);
        g.drawCenteredString(font, Component.translatable("gui.zandercore.mods.individual.item_subtitle"), width / 2, 41, 0xA8A8A8);
        // The server-controlled notice appears only in a world, since canEditGameplay returns true
        // with no player.
        if (!canEditGameplay() && Minecraft.getInstance().player != null) {
            g.drawCenteredString(font, Component.translatable("gui.zandercore.mods.server_controlled"), width / 2, 54, 0xD2B36E);
        }

        y = rowStart();
        for (DrasarexItemBalanceCatalog.Stat stat : stats) {
            g.drawString(font, Component.translatable(labelKey(stat)), left + 10, y + 6, 0xF0F0F0, false);
            // Shows the catalog's base value, not the effective one in the box, so the user can
            // see what an override replaces.
            double base = DrasarexItemBalanceCatalog.base(id, stat);
            g.drawString(font, Component.translatable("gui.zandercore.mods.individual.original",
                    formatValue(stat, base)), left + 10, y + 18, 0x8F98A3, false);
            y += rowStep();
        }

        if (error != null) {
            g.drawCenteredString(font, error, width / 2, height - 40, 0xB8D7B8);
        }
    }

    private static String labelKey(DrasarexItemBalanceCatalog.Stat stat) {
        return switch (stat) {
            case ATTACK_DAMAGE -> "gui.zandercore.mods.balance.attack_damage";
            case MINING_SPEED -> "gui.zandercore.mods.balance.mining_speed";
            case ARMOR -> "gui.zandercore.mods.balance.armor_defense";
            case TOUGHNESS -> "gui.zandercore.mods.balance.armor_toughness";
            case KNOCKBACK_RESISTANCE -> "gui.zandercore.mods.individual.knockback";
            case DURABILITY -> "gui.zandercore.mods.balance.durability";
        };
    }

    private static String formatValue(DrasarexItemBalanceCatalog.Stat stat, double value) {
        // Durability and values within 0.0001 of a whole number print as integers (7.00005 gives
        // "7"); knockback uses two decimals (0.25), and other stats one (3.14 gives "3.1").
        // Locale.ROOT keeps the dot separator that the input filter expects.
        if (stat == DrasarexItemBalanceCatalog.Stat.DURABILITY || Math.abs(value - Math.rint(value)) < 0.0001) {
            return Long.toString(Math.round(value));
        }
        if (stat == DrasarexItemBalanceCatalog.Stat.KNOCKBACK_RESISTANCE) {
            return String.format(Locale.ROOT, "%.2f", value);
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private boolean canEditGameplay() {
        Minecraft mc = Minecraft.getInstance();
        // No player or no connection means no world is loaded, so editing is allowed; a
        // singleplayer host may always edit, and otherwise permission level 2 is required.
        if (mc.player == null || mc.getConnection() == null) return true;
        if (mc.hasSingleplayerServer()) return true;
        return mc.player.hasPermissions(2);
    }

    private void change(Map<String, DrasarexIndividualBalance> values) {
        Minecraft mc = Minecraft.getInstance();
        // In a connected world the map is applied through the synced path and also sent to the
        // server as JSON; otherwise it is applied only locally.
        if (mc.player != null && mc.getConnection() != null) {
            DrasarexIndividualBalanceManager.applySynced(values);
            ModNetworking.sendToServer(new UpdateDrasarexIndividualBalancePacket(
                    DrasarexIndividualBalanceManager.toJson(values)));
        } else {
            DrasarexIndividualBalanceManager.applyLocal(values);
        }
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }
}
