/*
 * A single toast that gathers unlocked recipes and cycles through their result icons. addOrUpdate
 * either queues a new toast or appends an entry to the one already present, setting a flag that
 * render turns into a new start time. render picks the entry to draw from elapsed time and hides
 * the toast once a full display period passes with no new entry.
 */
package com.drasarex.zandercore.client.Toast;

import com.mojang.blaze3d.systems.RenderSystem;
import com.drasarex.zandercore.client.ClientRecipeTypeCache;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class CustomRecipeToast implements Toast {
    private static final ResourceLocation BACKGROUND_SPRITE = ResourceLocation.withDefaultNamespace("toast/recipe");
    /**
     * Base visible time in milliseconds, scaled by the player's notification time multiplier in
     * render.
     */
    private static final long DISPLAY_TIME = 5000L;

    private final List<Entry> entries = new ArrayList<>();
    /**
     * Elapsed visible time, as passed to render, at which the latest entry was first drawn; it
     * stays 0 for a toast with only its first entry.
     */
    private long lastChanged;
    private boolean changed;

    public CustomRecipeToast(Recipe<?> recipe, ResourceLocation recipeId) {
        entries.add(createEntry(recipe, recipeId));
    }

    private static Entry createEntry(Recipe<?> recipe, ResourceLocation recipeId) {
        // The icon depends on the type cached for recipeId, so the type must be stored before the
        // entry is built, as ClientRecipeToastHandler does first.
        ResourceLocation recipeType = ClientRecipeTypeCache.getRecipeType(recipeId);
        ItemStack tableIcon = ClientRecipeTypeCache.getTypeIcon(recipeType);
        return new Entry(recipe, tableIcon);
    }

    private void addItem(Recipe<?> recipe, ResourceLocation recipeId) {
        entries.add(createEntry(recipe, recipeId));
        changed = true;
    }

    public static void addOrUpdate(ToastComponent toastComponent, Recipe<?> recipe, ResourceLocation recipeId) {
        // Looks up any CustomRecipeToast under NO_TOKEN, so all unlocks share one toast while it
        // is visible or queued.
        CustomRecipeToast toast = toastComponent.getToast(CustomRecipeToast.class, Toast.NO_TOKEN);
        if (toast == null) {
            toastComponent.addToast(new CustomRecipeToast(recipe, recipeId));
        } else {
            toast.addItem(recipe, recipeId);
        }
    }

    @Override
    public Visibility render(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceLastVisible) {
        // The flag becomes a timestamp on the next frame, so each added recipe restarts a full
        // display period from when it is first drawn.
        if (changed) {
            lastChanged = timeSinceLastVisible;
            changed = false;
        }

        if (entries.isEmpty()) {
            return Visibility.HIDE;
        }

        graphics.blitSprite(BACKGROUND_SPRITE, 0, 0, this.width(), this.height());
        graphics.drawString(toastComponent.getMinecraft().font,
                Component.translatable("recipe.toast.title"), 30, 7, -11534256, false);
        graphics.drawString(toastComponent.getMinecraft().font,
                Component.translatable("recipe.toast.description"), 30, 18, -16777216, false);

        // Calcular tiempo por item
        double displayMultiplier = toastComponent.getNotificationDisplayTimeMultiplier();
        // One display period is split evenly among entries: with 5000 ms, multiplier 1 and 4
        // entries each shows 1250 ms, so at 3000 ms the index is (int)(2.4 % 4) = 2. The 1.0 floor
        // keeps the divisor nonzero.
        double interval = Math.max(1.0, DISPLAY_TIME * displayMultiplier / entries.size());
        int index = (int)(timeSinceLastVisible / interval % entries.size());
        Entry entry = entries.get(index);

        // Renderizar item resultado
        ItemStack resultItem = entry.recipe().getResultItem(toastComponent.getMinecraft().level.registryAccess());

        RenderSystem.enableBlend();

        // Item principal
        graphics.renderFakeItem(resultItem, 8, 8);

        // Tabla de crafteo como overlay reducido
        if (!entry.tableIcon().isEmpty()) {
            graphics.pose().pushPose();
            // Scaling by 0.6 places the icon drawn at (2, 2) at about (1.2, 1.2), a small overlay
            // on the corner of the result item drawn at (8, 8).
            graphics.pose().scale(0.6f, 0.6f, 1.0f);
            graphics.renderFakeItem(entry.tableIcon(), 2, 2);
            graphics.pose().popPose();
        }

        RenderSystem.disableBlend();

        // With multiplier 1 and a last entry added at 2000 ms, the toast stays until 7000 ms.
        return timeSinceLastVisible - this.lastChanged >= DISPLAY_TIME * displayMultiplier
                ? Visibility.HIDE
                : Visibility.SHOW;
    }

    private record Entry(Recipe<?> recipe, ItemStack tableIcon) {}
}
