/*
 * Rearranges the recipe book's category tab buttons after the superclass call has run, following a
 * list of category names that the subclass supplies. It finds the live tab list by reflection and
 * keys each button by its category object. It then turns the names into category enum constants,
 * keeps matching buttons visible in list order, hides the rest and stacks the kept ones in one
 * column. Any exception stops the work where it is, leaving the vanilla layout or a partly changed
 * one.
 */
package com.drasarex.zandercore.client.recipebook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeBookTabButton;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public abstract class BaseCustomRecipeBookComponent extends RecipeBookComponent {

    /**
     * Names must equal constant names of the recipe book category enum, because they are resolved
     * with Enum.valueOf; unknown names are skipped, and a null or empty list hides every tab.
     */
    protected abstract List<String> desiredCategoryOrder();

    /**
     * Keyed by the same names as the order list and read only for names that matched a button; the
     * default map changes no icons.
     */
    protected Map<String, ItemStack> iconOverrides() { return Collections.emptyMap(); }

    @Override
    public void m_181404_() {
        super.m_181404_();
        // Everything below sits inside a catch-all, so a failed reflective lookup ends the
        // rearrangement silently.
        try {
            List<String> order = desiredCategoryOrder();
            if (order == null) order = Collections.emptyList();
            List<RecipeBookTabButton> tabs = findTabButtonsList();
            // With no tab list found, nothing is changed whatever the order says.
            if (tabs == null) {
                if (!order.isEmpty()) {
                    return;
                }
                return;
            }

            if (order.isEmpty()) {
                for (RecipeBookTabButton b : tabs) b.f_93624_ = false; // hide all
                return;
            }

            // Map existing buttons by category
            Map<Object, RecipeBookTabButton> byCat = new HashMap<>();
            // Buttons whose category cannot be read are left out of the map and so get hidden
            // later; if two buttons report the same category, the later one replaces the earlier.
            for (RecipeBookTabButton b : tabs) {
                Object cat = getButtonCategory(b);
                if (cat != null) byCat.put(cat, b);
            }

            Map<String, Object> nameToEnum = resolveCategories(order);

            List<RecipeBookTabButton> newOrder = new ArrayList<>();
            // A name listed twice adds the same button twice, so it ends at the later of its two
            // positions.
            for (String name : order) {
                Object enumCat = nameToEnum.get(name);
                if (enumCat == null) continue;
                RecipeBookTabButton btn = byCat.get(enumCat);
                if (btn == null) continue;
                btn.f_93624_ = true; // visible
                newOrder.add(btn);

                // Optional icon override
                ItemStack override = iconOverrides().get(name);
                if (override != null) {
                    setButtonIcon(btn, override);
                }
            }

            // Hide remaining unassigned tabs
            for (RecipeBookTabButton b : tabs) {
                // Any tab not picked above, including one with an unresolved category, is made
                // invisible.
                if (!newOrder.contains(b)) b.f_93624_ = false;
            }

            // Re-layout vertically in new order
            if (!newOrder.isEmpty()) {
                // Column x comes from the first kept button and top y from the highest visible
                // kept button; e.g. topY 20 puts the third button at 20 + 2 * 27 = 74.
                int baseX = newOrder.get(0).m_252754_();
                int topY = findTopY(newOrder);
                int step = 27; // vertical tab spacing
                for (int i = 0; i < newOrder.size(); i++) {
                    RecipeBookTabButton b = newOrder.get(i);
                    b.m_252865_(baseX);
                    b.m_253211_(topY + i * step);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    private List<RecipeBookTabButton> findTabButtonsList() throws IllegalAccessException {
        // Starts at RecipeBookComponent rather than the runtime class, so only fields of it and
        // its superclasses are searched; the first List whose first element is a tab button is
        // returned as the live list, and an empty tab list is never matched.
        for (Class<?> cls = RecipeBookComponent.class; cls != null; cls = cls.getSuperclass()) {
            for (Field f : cls.getDeclaredFields()) {
                if (java.util.List.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    Object v = f.get(this);
                    if (v instanceof java.util.List<?> list && (!list.isEmpty() && list.get(0) instanceof RecipeBookTabButton)) {
                        return (List<RecipeBookTabButton>) list;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prefers a public getCategory method; otherwise it takes the first non-null enum field,
     * searching up the button's class chain, whose type's simple name contains the category
     * fragment.
     */
    private Object getButtonCategory(RecipeBookTabButton btn) throws IllegalAccessException {
        try {
            Method m = btn.getClass().getMethod("getCategory");
            return m.invoke(btn);
        } catch (Throwable ignored) {
            // fallback scan for an enum field
            for (Class<?> c = btn.getClass(); c != null; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (java.lang.Enum.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object v = f.get(btn);
                        if (v != null && v.getClass().getSimpleName().contains("RecipeBookCategor")) return v;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries a public setItem(ItemStack) first, then writes the first ItemStack-typed field
     * declared directly on the button's own class; if both fail the icon stays as it was.
     */
    private void setButtonIcon(RecipeBookTabButton btn, ItemStack stack) {
        try {
            // Try setter first
            try {
                Method set = btn.getClass().getMethod("setItem", ItemStack.class);
                set.invoke(btn, stack);
                return;
            } catch (Throwable ignored) {}
            // Fallback: reflect icon field
            for (java.lang.reflect.Field f : btn.getClass().getDeclaredFields()) {
                if (ItemStack.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    f.set(btn, stack);
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Names that are not constants are left out; if the enum class cannot be loaded the map is
     * empty, so every tab ends up hidden.
     */
    private Map<String, Object> resolveCategories(List<String> names) {
        Map<String, Object> map = new HashMap<>();
        try {
            Class<?> enumCls = Class.forName("net.minecraft.client.gui.screens.recipebook.RecipeBookCategories");
            var ecls = enumCls.asSubclass(java.lang.Enum.class);
            for (String n : names) {
                try {
                    map.put(n, java.lang.Enum.valueOf(ecls, n));
                } catch (IllegalArgumentException ignored) {}
            }
        } catch (Throwable ignored) {}
        return map;
    }

    /**
     * Only visible buttons count; with none visible the top falls back to 0.
     */
    private int findTopY(List<RecipeBookTabButton> buttons) {
        int min = Integer.MAX_VALUE;
        for (RecipeBookTabButton b : buttons) if (b.f_93624_) min = Math.min(min, b.m_252907_());
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    protected void blitTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height) {
        // Forwards with the two middle arguments fixed at 0.
        graphics.m_280218_(texture, x, y, 0, 0, width, height);
    }
}
