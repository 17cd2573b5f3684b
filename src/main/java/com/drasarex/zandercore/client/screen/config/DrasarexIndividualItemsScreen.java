/*
 * Shows the items DrasarexItemBalanceCatalog lists for one DrasarexMod as paged rows, each with an
 * icon, a trimmed name, whether the item has its own balance or follows the global one, and a
 * button that opens the per-item screen. init lays out the widgets and Row records for the current
 * page, and render draws from those rows. The arrow, reset and configure actions depend on
 * rebuildWidgets rerunning init. Edits go through change, which applies them to the synced or the
 * local state.
 */
package com.drasarex.zandercore.client.screen.config;

import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.config.DrasarexItemBalanceCatalog;
import com.drasarex.zandercore.config.DrasarexMod;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.UpdateDrasarexIndividualBalancePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class DrasarexIndividualItemsScreen extends Screen {
    private static final int MAX_PANEL_W = 420;
    private static final int ROW_H = 34;
    private static final int ROW_STEP = 36;

    private final Screen parent;
    private final DrasarexMod mod;
    private final List<Row> rows = new ArrayList<>();
    private int page;
    private int pageCount = 1;

    public DrasarexIndividualItemsScreen(Screen parent, DrasarexMod mod) {
        super(Component.translatable("gui.zandercore.mods.individual.title", Component.literal(mod.displayName())));
        this.parent = parent;
        this.mod = mod;
    }

    @Override
    protected void init() {
        // init runs again on every rebuild or resize, so the old rows are dropped before the
        // current page is laid out.
        rows.clear();
        List<ResourceLocation> items = DrasarexItemBalanceCatalog.items(mod);
        int perPage = itemsPerPage();
        // Ceiling division with a floor of one page: 15 items at 7 per page give (15 + 6) / 7 = 3
        // pages, and an empty catalog still gives 1 page with no rows.
        pageCount = Math.max(1, (items.size() + perPage - 1) / perPage);
        // Pulls the page back into range if a resize lowered perPage or the catalog shrank, so
        // from stays inside the list.
        page = Math.max(0, Math.min(page, pageCount - 1));

        int panelW = panelWidth();
        int left = width / 2 - panelW / 2;
        int y = 56;
        int from = page * perPage;
        int to = Math.min(items.size(), from + perPage);

        for (int i = from; i < to; i++) {
            ResourceLocation id = items.get(i);
            int rowY = y;
            // The configure button sits at the panel's right edge and opens the item screen,
            // passing this screen as its parent.
            addRenderableWidget(Button.builder(Component.translatable("gui.zandercore.mods.individual.configure"), b -> Minecraft.getInstance().setScreen(new DrasarexIndividualItemScreen(this, mod, id)))
                    .bounds(left + panelW - 92, rowY + 7, 84, 20)
                    .build()).active = true;
            rows.add(new Row(id, left, rowY));
            y += ROW_STEP;
        }

        int gap = 5;
        int navY = height - 52;
        int navW = 74;
        // Each arrow changes page and calls rebuildWidgets, which reruns init; the clamp above
        // keeps the index valid.
        Button prev = addRenderableWidget(Button.builder(Component.literal("<"), b -> { page--; rebuildWidgets(); })
                .bounds(width / 2 - navW - gap / 2, navY, navW, 20).build());
        prev.active = page > 0;
        Button next = addRenderableWidget(Button.builder(Component.literal(">"), b -> { page++; rebuildWidgets(); })
                .bounds(width / 2 + gap / 2, navY, navW, 20).build());
        next.active = page + 1 < pageCount;

        // Each bottom button gets half the free width, held between 100 and 150 pixels: a 400-wide
        // screen gives (400 - 39) / 2 = 180, capped to 150.
        int bottomW = Math.min(150, Math.max(100, (width - 34 - gap) / 2));
        int total = bottomW * 2 + gap;
        int x = width / 2 - total / 2;
        Button reset = addRenderableWidget(Button.builder(Component.translatable("gui.zandercore.mods.individual.reset_mod"), b -> {
            change(DrasarexIndividualBalanceManager.resetMod(mod));
            rebuildWidgets();
        }).bounds(x, height - 28, bottomW, 20).build());
        reset.active = canEditGameplay();
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(x + bottomW + gap, height - 28, bottomW, 20).build());
    }

    /**
     * Fits as many 36-pixel rows as the space between header and navigation allows, from 1 to 7: a
     * 300-pixel-tall screen gives (300 - 125) / 36 = 4.
     */
    private int itemsPerPage() { return Math.max(1, Math.min(7, (height - 125) / ROW_STEP)); }

    private int panelWidth() { return Math.max(240, Math.min(MAX_PANEL_W, width - 24)); }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        int panelW = panelWidth();
        for (Row row : rows) {
            // Row panels are filled before the widgets so the configure buttons draw over them;
            // icons and text come after the widgets.
            g.fill(row.x, row.y, row.x + panelW, row.y + ROW_H, 0xFF34383E);
            g.fill(row.x + 1, row.y + 1, row.x + panelW - 1, row.y + ROW_H - 1, 0xE0202226);
        }
        for (var widget : renderables) widget.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 14, 0xFFFFFF);
        g.drawCenteredString(font, Component.translatable("gui.zandercore.mods.individual.subtitle"), width / 2, 29, 0xA8A8A8);
        if (!canEditGameplay() && Minecraft.getInstance().player != null) {
            g.drawCenteredString(font, Component.translatable("gui.zandercore.mods.server_controlled"), width / 2, 42, 0xD2B36E);
        }
        for (Row row : rows) {
            ItemStack stack = BuiltInRegistries.ITEM.get(row.id).getDefaultInstance();
            g.renderItem(stack, row.x + 8, row.y + 9);
            Component name = stack.getHoverName();
            String rawName = name.getString();
            // 138 pixels are kept for the icon column and the configure button; a longer name is
            // cut with a trailing ellipsis, keeping at least 8 pixels of text.
            int nameMax = panelW - 138;
            String shownName = font.width(rawName) <= nameMax ? rawName : font.plainSubstrByWidth(rawName, Math.max(8, nameMax - font.width("..."))) + "...";
            g.drawString(font, shownName, row.x + 31, row.y + 7, 0xF2F2F2, false);
            // An empty balance from the manager means the item follows the global values; anything
            // else is shown as custom.
            boolean custom = !DrasarexIndividualBalanceManager.get(row.id).isEmpty();
            Component state = Component.translatable(custom ? "gui.zandercore.mods.individual.custom" : "gui.zandercore.mods.individual.global");
            g.drawString(font, state, row.x + 31, row.y + 20, custom ? 0x8ED6A5 : 0x9CA3AC, false);
            if (mouseX >= row.x + 6 && mouseX < row.x + 27 && mouseY >= row.y + 7 && mouseY < row.y + 29) {
                g.renderTooltip(font, stack, mouseX, mouseY);
            }
        }
        g.drawCenteredString(font, Component.literal((page + 1) + " / " + pageCount), width / 2, height - 46, 0x9CA3AC);
    }

    private boolean canEditGameplay() {
        Minecraft mc = Minecraft.getInstance();
        // With no player or connection, edits stay local and are allowed; the integrated server's
        // host may also edit; otherwise permission level 2 is required.
        if (mc.player == null || mc.getConnection() == null) return true;
        if (mc.hasSingleplayerServer()) return true;
        return mc.player.hasPermissions(2);
    }

    private void change(Map<String, DrasarexIndividualBalance> values) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.getConnection() != null) {
            // When connected, the values are applied to the synced state at once and sent to the
            // server as JSON; without a connection only the local values change.
            DrasarexIndividualBalanceManager.applySynced(values);
            ModNetworking.sendToServer(new UpdateDrasarexIndividualBalancePacket(DrasarexIndividualBalanceManager.toJson(values)));
        } else {
            DrasarexIndividualBalanceManager.applyLocal(values);
        }
    }

    @Override public void onClose() { Minecraft.getInstance().setScreen(parent); }
    private record Row(ResourceLocation id, int x, int y) {}
}
