/*
 * Builds the settings page for one mod: a vanilla-mode master switch, a paged list of feature
 * toggles, and Balance, Reset and Done buttons along the bottom. init lays out the widgets and
 * records where each visible feature row sits in rows, and render uses that list to paint panels
 * and text behind and around the widgets. Every edit builds a new snapshot from
 * DrasarexConfigManager.active(), passes it to change, then calls rebuildWidgets, which runs init
 * again so labels and enabled states are read from the updated config. featurePage persists across
 * rebuilds and is clamped on each init.
 */
package com.drasarex.zandercore.client.screen.config;

import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;
import com.drasarex.zandercore.config.DrasarexFeature;
import com.drasarex.zandercore.config.DrasarexMod;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.UpdateDrasarexConfigPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class DrasarexModSettingsScreen extends Screen {
    private final Screen parent;
    private final DrasarexMod mod;
    /**
     * Holds only the rows of the current page, each with the panel position that render paints
     * behind its toggle.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Zero-based page index; it is not reset by init, so toggling a feature keeps the user on the
     * same page.
     */
    private int featurePage = 0;
    /**
     * Recomputed in every init and read by render to decide whether the page indicator is drawn.
     */
    private int featurePageCount = 1;

    public DrasarexModSettingsScreen(Screen parent, DrasarexMod mod) {
        super(Component.literal(mod.displayName()));
        this.parent = parent;
        this.mod = mod;
    }

    @Override
    protected void init() {
        // rebuildWidgets re-enters init, so without this clear the rows from the previous layout
        // would be painted again.
        rows.clear();
        int panelW = panelWidth();
        int left = width / 2 - panelW / 2;
        // Computed once per layout; the vanilla, feature and reset buttons all follow it, while
        // Balance and Done stay usable.
        boolean editable = canEditGameplay();

        Button vanilla = Button.builder(vanillaLabel(), b -> {
            // Flips only this mod's vanilla flag, and the other fields of the active snapshot are
            // carried over.
            change(DrasarexConfigManager.active().withVanillaMode(mod, !DrasarexConfigManager.active().vanillaMode(mod)));
            rebuildWidgets();
        }).bounds(left + panelW - 82, 62, 68, 20).build();
        vanilla.active = editable;
        addRenderableWidget(vanilla);

        List<FeatureRow> all = specs(mod);
        int rowsPerPage = rowsPerPage();
        // Ceiling division: for example, 5 tool features with 3 rows per page give (5 + 2) / 3 = 2
        // pages, and an empty list still counts as 1 page.
        featurePageCount = Math.max(1, (all.size() + rowsPerPage - 1) / rowsPerPage);
        // Keeps the saved page valid after a resize. If the user is on page index 1 of 2 and the
        // window grows to fit all rows, the count drops to 1 and the page clamps to 0.
        featurePage = Math.max(0, Math.min(featurePage, featurePageCount - 1));
        int startIndex = featurePage * rowsPerPage;
        int endIndex = Math.min(all.size(), startIndex + rowsPerPage);
        int y = ROW_START_Y;
        for (int i = startIndex; i < endIndex; i++) {
            FeatureRow spec = all.get(i);
            int rowY = y;
            Button toggle = Button.builder(featureLabel(spec.feature), b -> {
                // The state is read at click time, so the toggle always flips the live value
                // rather than the one shown when the button was built.
                boolean now = DrasarexConfigManager.active().feature(spec.feature);
                change(DrasarexConfigManager.active().withFeature(spec.feature, !now));
                rebuildWidgets();
            }).bounds(left + panelW - 72, rowY + 5, 58, 20).build();
            // Feature toggles are locked while this mod is in vanilla mode, on top of the
            // permission check.
            toggle.active = editable && !DrasarexConfigManager.active().vanillaMode(mod);
            addRenderableWidget(toggle);
            rows.add(new Row(spec, left, rowY));
            y += ROW_STEP;
        }

        if (featurePageCount > 1) {
            // The navigation row sits just below navTop (height - 58), which rowsPerPage uses as
            // the lower limit for rows, so the rows do not overlap these buttons.
            int navY = height - 52;
            Button previous = Button.builder(Component.translatable("gui.zandercore.mods.previous"), b -> {
                featurePage = Math.max(0, featurePage - 1);
                rebuildWidgets();
            }).bounds(width / 2 - 105, navY, 80, 20).build();
            previous.active = featurePage > 0;
            addRenderableWidget(previous);

            Button next = Button.builder(Component.translatable("gui.zandercore.mods.next"), b -> {
                featurePage = Math.min(featurePageCount - 1, featurePage + 1);
                rebuildWidgets();
            }).bounds(width / 2 + 25, navY, 80, 20).build();
            next.active = featurePage < featurePageCount - 1;
            addRenderableWidget(next);
        }

        int gap = 5;
        // Three buttons and two gaps share width - 34, clamped to 82..120 each. For example, width
        // 300 gives (300 - 34 - 10) / 3 = 85, while width 500 gives 152, which is capped at 120.
        int bottomW = Math.min(120, Math.max(82, (width - 34 - gap * 2) / 3));
        int totalW = bottomW * 3 + gap * 2;
        int bottomX = width / 2 - totalW / 2;
        addRenderableWidget(Button.builder(
                Component.translatable("gui.zandercore.mods.balance"),
                b -> Minecraft.getInstance().setScreen(new DrasarexModBalanceScreen(this, mod)))
                .bounds(bottomX, height - 28, bottomW, 20)
                .build());

        Button reset = Button.builder(Component.translatable("gui.zandercore.mods.reset"), b -> {
            // Only this mod's group is restored to the defaults, and the other mods keep their
            // current settings.
            change(defaultsForMod(DrasarexConfigManager.active(), mod));
            rebuildWidgets();
        }).bounds(bottomX + bottomW + gap, height - 28, bottomW, 20).build();
        reset.active = editable;
        addRenderableWidget(reset);

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(bottomX + (bottomW + gap) * 2, height - 28, bottomW, 20).build());
    }

    private static final int MAX_PANEL_W = 390;
    private static final int MASTER_Y = 54;
    private static final int MASTER_H = 36;
    private static final int ROW_START_Y = 94;
    private static final int ROW_H = 30;
    private static final int ROW_STEP = 32;

    /**
     * The panel is width - 24, clamped to between 220 and 390 pixels.
     */
    private int panelWidth() {
        return Math.max(220, Math.min(MAX_PANEL_W, width - 24));
    }

    /**
     * Rows fit between ROW_START_Y and the navigation area. For example, height 240 gives navTop
     * 182 and 88 pixels available, and 88 / 32 = 2 rows. At least one row is always returned.
     */
    private int rowsPerPage() {
        int navTop = height - 58;
        int available = Math.max(ROW_H, navTop - ROW_START_Y);
        return Math.max(1, available / ROW_STEP);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Layering order: background first, then the panel fills, then the widgets, then the text,
        // so the buttons sit on the panels and the labels stay readable.
        this.renderBackground(g, mouseX, mouseY, partialTick);

        int panelW = panelWidth();
        int left = width / 2 - panelW / 2;
        boolean vanillaMode = DrasarexConfigManager.active().vanillaMode(mod);
        // The master panel border colour marks whether vanilla mode is on.
        int border = vanillaMode ? 0xFFAA8B55 : 0xFF4E657A;
        g.fill(left, MASTER_Y, left + panelW, MASTER_Y + MASTER_H, border);
        g.fill(left + 1, MASTER_Y + 1, left + panelW - 1, MASTER_Y + MASTER_H - 1, 0xD922252A);

        for (Row row : rows) {
            // A lower alpha in vanilla mode dims the feature rows to match their disabled toggles.
            int fill = vanillaMode ? 0x90202226 : 0xC0202226;
            g.fill(row.x, row.y, row.x + panelW, row.y + ROW_H, 0xFF34383E);
            g.fill(row.x + 1, row.y + 1, row.x + panelW - 1, row.y + ROW_H - 1, fill);
        }

        for (var renderable : this.renderables) renderable.render(g, mouseX, mouseY, partialTick);

        g.drawCenteredString(font, this.title, width / 2, 15, 0xFFFFFF);
        g.drawCenteredString(font, Component.translatable("gui.zandercore.mods.settings.subtitle"), width / 2, 30, 0xA8A8A8);

        // The server-controlled notice appears only when connected to a remote server without
        // permission level 2.
        if (!canEditGameplay() && Minecraft.getInstance().player != null) {
            g.drawCenteredString(font, Component.translatable("gui.zandercore.mods.server_controlled"), width / 2, 43,
                    0xD2B36E);
        }

        g.drawString(font, Component.translatable("gui.zandercore.mods.vanilla_mode"), left + 11, MASTER_Y + 7, 0xFFFFFF, false);
        // panelW - 108 keeps the description clear of the vanilla button, which starts at panelW -
        // 82.
        drawTrimmed(g, Component.translatable(vanillaDescriptionKey(mod)), left + 11, MASTER_Y + 20,
                panelW - 108, 0xA7ADB5);

        for (Row row : rows) {
            int titleColor = vanillaMode ? 0x777777 : 0xEDEDED;
            int descColor = vanillaMode ? 0x686868 : 0x9CA3AC;
            g.drawString(font, Component.translatable(row.spec.titleKey), row.x + 10, row.y + 5, titleColor, false);
            // panelW - 94 keeps the description clear of the row toggle, which starts at panelW -
            // 72.
            drawTrimmed(g, Component.translatable(row.spec.descKey), row.x + 10, row.y + 17, panelW - 94, descColor);
        }

        if (featurePageCount > 1) {
            g.drawCenteredString(font, Component.translatable("gui.zandercore.mods.page", featurePage + 1, featurePageCount),
                    width / 2, height - 46, 0x858B93);
        }
    }

    /**
     * Text that fits is drawn as is. Longer text is cut to maxWidth minus the width of "..." and
     * the ellipsis is appended, with the cut width never below 8 pixels so very narrow limits
     * still show something.
     */
    private void drawTrimmed(GuiGraphics g, Component text, int x, int y, int maxWidth, int color) {
        String raw = text.getString();
        if (font.width(raw) <= maxWidth) {
            g.drawString(font, raw, x, y, color, false);
            return;
        }
        String shortText = font.plainSubstrByWidth(raw, Math.max(8, maxWidth - font.width("..."))) + "...";
        g.drawString(font, shortText, x, y, color, false);
    }

    private Component vanillaLabel() {
        return Component.translatable(
                DrasarexConfigManager.active().vanillaMode(mod) ? "gui.zandercore.mods.on" : "gui.zandercore.mods.off");
    }

    private Component featureLabel(DrasarexFeature feature) {
        return Component.translatable(
                DrasarexConfigManager.active().feature(feature) ? "gui.zandercore.mods.on" : "gui.zandercore.mods.off");
    }

    /**
     * Editing is allowed when outside a world (no player or connection), when an integrated
     * singleplayer server is running, and otherwise only with permission level 2.
     */
    private boolean canEditGameplay() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.getConnection() == null) return true;
        if (mc.hasSingleplayerServer()) return true;
        return mc.player.hasPermissions(2);
    }

    /**
     * Without a connection the snapshot is applied locally only. When connected it is applied as
     * synced first, so the rebuilt widgets show the change at once, and then sent to the server as
     * bits.
     */
    private void change(DrasarexConfigSnapshot snapshot) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.getConnection() == null) {
            DrasarexConfigManager.applyLocal(snapshot);
            return;
        }
        DrasarexConfigManager.applySynced(snapshot);
        ModNetworking.sendToServer(new UpdateDrasarexConfigPacket(snapshot.toBits()));
    }

    /**
     * Rebuilds the whole snapshot, taking this mod's group (vanilla flag and features) from
     * DEFAULTS and every other field from current. Arguments follow the constructor's grouping:
     * armors, then tools, then swords.
     */
    private static DrasarexConfigSnapshot defaultsForMod(DrasarexConfigSnapshot current, DrasarexMod mod) {
        DrasarexConfigSnapshot defaults = DrasarexConfigSnapshot.DEFAULTS;
        return switch (mod) {
            case ARMORS -> new DrasarexConfigSnapshot(
                    defaults.armorsVanillaMode(), defaults.armorBlessings(), defaults.armorTotems(), defaults.armorBoosters(),
                    current.toolsVanillaMode(), current.toolGems(), current.toolPassives(), current.toolFishingPassives(),
                    current.toolInfusionTable(), current.toolTreasureLoot(),
                    current.swordsVanillaMode(), current.swordHearts(), current.swordForge(), current.swordPassives());
            case TOOLS -> new DrasarexConfigSnapshot(
                    current.armorsVanillaMode(), current.armorBlessings(), current.armorTotems(), current.armorBoosters(),
                    defaults.toolsVanillaMode(), defaults.toolGems(), defaults.toolPassives(), defaults.toolFishingPassives(),
                    defaults.toolInfusionTable(), defaults.toolTreasureLoot(),
                    current.swordsVanillaMode(), current.swordHearts(), current.swordForge(), current.swordPassives());
            case SWORDS -> new DrasarexConfigSnapshot(
                    current.armorsVanillaMode(), current.armorBlessings(), current.armorTotems(), current.armorBoosters(),
                    current.toolsVanillaMode(), current.toolGems(), current.toolPassives(), current.toolFishingPassives(),
                    current.toolInfusionTable(), current.toolTreasureLoot(),
                    defaults.swordsVanillaMode(), defaults.swordHearts(), defaults.swordForge(), defaults.swordPassives());
        };
    }

    private static String vanillaDescriptionKey(DrasarexMod mod) {
        return switch (mod) {
            case ARMORS -> "gui.zandercore.mods.vanilla.armors";
            case TOOLS -> "gui.zandercore.mods.vanilla.tools";
            case SWORDS -> "gui.zandercore.mods.vanilla.swords";
        };
    }

    /**
     * Fixed, ordered feature rows for each mod; this order sets both the display order and which
     * rows land on which page.
     */
    private static List<FeatureRow> specs(DrasarexMod mod) {
        return switch (mod) {
            case ARMORS -> List.of(
                    new FeatureRow(DrasarexFeature.ARMOR_BLESSINGS, "gui.zandercore.mods.feature.blessings", "gui.zandercore.mods.feature.blessings.desc"),
                    new FeatureRow(DrasarexFeature.ARMOR_TOTEMS, "gui.zandercore.mods.feature.totems", "gui.zandercore.mods.feature.totems.desc"),
                    new FeatureRow(DrasarexFeature.ARMOR_BOOSTERS, "gui.zandercore.mods.feature.boosters", "gui.zandercore.mods.feature.boosters.desc"));
            case TOOLS -> List.of(
                    new FeatureRow(DrasarexFeature.TOOL_GEMS, "gui.zandercore.mods.feature.gems", "gui.zandercore.mods.feature.gems.desc"),
                    new FeatureRow(DrasarexFeature.TOOL_PASSIVES, "gui.zandercore.mods.feature.tool_passives", "gui.zandercore.mods.feature.tool_passives.desc"),
                    new FeatureRow(DrasarexFeature.TOOL_FISHING_PASSIVES, "gui.zandercore.mods.feature.fishing", "gui.zandercore.mods.feature.fishing.desc"),
                    new FeatureRow(DrasarexFeature.TOOL_INFUSION_TABLE, "gui.zandercore.mods.feature.infusion", "gui.zandercore.mods.feature.infusion.desc"),
                    new FeatureRow(DrasarexFeature.TOOL_TREASURE_LOOT, "gui.zandercore.mods.feature.treasure", "gui.zandercore.mods.feature.treasure.desc"));
            case SWORDS -> List.of(
                    new FeatureRow(DrasarexFeature.SWORD_HEARTS, "gui.zandercore.mods.feature.hearts", "gui.zandercore.mods.feature.hearts.desc"),
                    new FeatureRow(DrasarexFeature.SWORD_FORGE, "gui.zandercore.mods.feature.forge", "gui.zandercore.mods.feature.forge.desc"),
                    new FeatureRow(DrasarexFeature.SWORD_PASSIVES, "gui.zandercore.mods.feature.sword_passives", "gui.zandercore.mods.feature.sword_passives.desc"));
        };
    }

    /**
     * Returns to the screen that opened this one instead of closing to the game.
     */
    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * Links a feature to the translation keys for its title and description.
     */
    private record FeatureRow(DrasarexFeature feature, String titleKey, String descKey) {}

    /**
     * A feature row placed on the current page, with the top-left corner computed in init.
     */
    private record Row(FeatureRow spec, int x, int y) {}
}
