/*
 * Fills the inherited recipe-book widget with buttons for the reinforced crafting recipes the
 * player has learned, read from the custom recipe-book capability rather than the vanilla book.
 * init wraps the crafting menu in a RecipeBookMenuProxy before handing it to the superclass.
 * forceUpdateRecipes then rebuilds the page's button list after init, after m_100387_, and at the
 * start of every m_88315_ call. The rebuild reaches the page, its button list, and the button and
 * collection classes through reflection, matching by name fragments, and gives up quietly whenever
 * a step fails.
 */
package com.drasarex.zandercore.client.recipebook;

import com.drasarex.zandercore.data.CustomRecipeBookData;
import com.drasarex.zandercore.data.CustomRecipeBookDataProvider;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;
import com.drasarex.zandercore.registry.ModRecipeTypes;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.RecipeBook;
import net.minecraft.stats.RecipeBookSettings;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;

public class ReinforcedRecipeBookComponent extends BaseCustomRecipeBookComponent {

    /**
     * Both hooks return empty values, so the base class gets no custom category order and no icon
     * overrides for this book.
     */
    @Override
    protected List<String> desiredCategoryOrder() {
        return Collections.emptyList();
    }

    @Override
    protected Map<String, ItemStack> iconOverrides() {
        return Collections.emptyMap();
    }

    public void init(int width, int height, Minecraft mc, boolean widthTooNarrow, ReinforcedCraftingMenu menu) {
        // The superclass receives the proxy rather than the menu itself, so it sees a vanilla
        // recipe-book menu that shares the same slots.
        RecipeBookMenuProxy proxy = new RecipeBookMenuProxy(menu);
        super.m_100309_(width, height, mc, widthTooNarrow, proxy);
        forceUpdateRecipes();
    }

    @Override
    public void m_100387_() { 
        super.m_100387_();
        // Rebuilding after the superclass call means the custom list replaces whatever the
        // superclass left on the page.
        forceUpdateRecipes();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // A full rebuild runs on every call before the superclass sees the page, so a newly
        // learned recipe appears without reopening the book.
        forceUpdateRecipes();
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    // Rebuilds the recipe page buttons from the reinforced crafting recipes the player has learned
    private void forceUpdateRecipes() {
        try {
            // Without these three values the recipe manager, registry access and capability cannot
            // be reached, so the rebuild is skipped entirely.
            if (this.f_100272_ == null || this.f_100272_.f_91073_ == null || this.f_100272_.f_91074_ == null) return;

            RecipeManager mgr = this.f_100272_.f_91073_.m_7465_();
            
            RegistryAccess registryAccess = this.f_100272_.f_91073_.m_9598_();

            Set<ResourceLocation> learnedRecipes = new HashSet<>();
            this.f_100272_.f_91074_.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(capability -> {
                CustomRecipeBookData recipeBook = (CustomRecipeBookData) capability;
                learnedRecipes.addAll(recipeBook.getReinforcedCraftingRecipes());
            });

            // Keeps only reinforced crafting recipes whose id is in the learned set. For example,
            // three reinforced recipes with one of them learned yields a one-element list.
            List<Recipe<?>> ourRecipes = mgr.m_44051_().stream()
                .filter(r -> r != null && r.m_6671_() == ModRecipeTypes.REINFORCED_CRAFTING.get())
                .filter(r -> learnedRecipes.contains(r.m_6423_()))
                .collect(Collectors.toList());

            Object page = findRecipeBookPage(this);
            if (page == null) return;

            List<Object> buttons = findRecipeButtonsInPage(page);
            
            // When no suitable list field is found, a new list is installed into the page so the
            // code below has something to fill.
            if (buttons == null) { 
                buttons = new ArrayList<>();
                setRecipeButtonsInPage(page, buttons);
            }
            
            // Cleared in place because it is the page's own list object, so the page sees the
            // rebuilt contents without the field being reassigned.
            buttons.clear();
            
            // With nothing learned, the page is still told to update, so it shows an empty list
            // rather than buttons from an earlier rebuild.
            if (ourRecipes.isEmpty()) {
                invokeIfExists(page, "updateButtons", boolean.class, false);
                return;
            }

            // Buttons receive the proxy book so that learned custom recipes count as known to
            // them.
            RecipeBook uiRecipeBook = createUIRecipeBookProxy(this.f_100272_.f_91074_.m_108631_(), learnedRecipes);

            Class<?> collectionClass = findRecipeCollectionClass();
            Class<?> buttonClass = findRecipeButtonClass();
            
            // If either class cannot be found, no buttons are added, but the page is still updated
            // below with the now-empty list.
            if (collectionClass != null && buttonClass != null) {
                for (Recipe<?> recipe : ourRecipes) {
                    // Each recipe gets its own one-recipe collection, so three learned recipes
                    // give three buttons, and any recipe whose collection fails is skipped.
                    Object collection = createRecipeCollectionWithRegistryAccess(recipe, collectionClass, registryAccess);
                    if (collection == null) {
                        continue;
                    }

                    Object button = createRecipeButton(collection, buttonClass, uiRecipeBook);
                    
                    if (button != null) {
                        buttons.add(button);
                    }
                }
            }

            invokeIfExists(page, "updateButtons", boolean.class, false);
            
        } catch (Throwable ignored) {
        }
    }
    
    // Treats the player's learned custom recipes as known, deferring everything else to the real book
    private RecipeBook createUIRecipeBookProxy(RecipeBook base, Set<ResourceLocation> learnedIds) {
        return new RecipeBook() {
            @Override
            public boolean m_12709_(Recipe<?> recipe) {
                // A null base book makes only learned custom ids count as known, and m_12684_ then
                // falls back to the superclass default.
                return learnedIds.contains(recipe.m_6423_()) || (base != null && base.m_12709_(recipe));
            }

            @Override
            public RecipeBookSettings m_12684_() {
                return base != null ? base.m_12684_() : super.m_12684_();
            }
        };
    }
    
    private Object createRecipeButton(Object collection, Class<?> buttonClass, RecipeBook recipeBookForUI) {
        try {
            for (Constructor<?> constructor : buttonClass.getDeclaredConstructors()) {
                constructor.setAccessible(true);
                Class<?>[] paramTypes = constructor.getParameterTypes();
                
                // Only a constructor whose sole parameter is RecipeBook is used. The first field
                // whose type name contains RecipeCollection is then set to the collection. If the
                // class has no such field, that instance is dropped, later constructors are tried,
                // and the result is null.
                if (paramTypes.length == 1 && paramTypes[0].equals(RecipeBook.class)) {
                    Object button = constructor.newInstance(recipeBookForUI);
                    
                    for (Field f : buttonClass.getDeclaredFields()) {
                        f.setAccessible(true);
                        if (f.getType().getSimpleName().contains("RecipeCollection")) {
                            f.set(button, collection);
                            return button;
                        }
                    }
                }
            }
            
            return null;
        } catch (Throwable e) {
            return null;
        }
    }
    
    private Class<?> findRecipeButtonClass() {
        try {
            // Tries the top-level class first, then any nested class of RecipeBookComponent whose
            // name contains RecipeButton, and returns null if neither exists.
            return Class.forName("net.minecraft.client.gui.screens.recipebook.RecipeButton");
        } catch (ClassNotFoundException e) {
            for (Class<?> innerClass : RecipeBookComponent.class.getDeclaredClasses()) {
                if (innerClass.getSimpleName().contains("RecipeButton")) {
                    return innerClass;
                }
            }
            return null;
        }
    }
    
    private Object createRecipeCollectionWithRegistryAccess(Recipe<?> recipe, Class<?> collectionClass, RegistryAccess registryAccess) {
        try {
            List<Recipe<?>> recipes = new ArrayList<>();
            recipes.add(recipe);

            for (Constructor<?> constructor : collectionClass.getDeclaredConstructors()) {
                constructor.setAccessible(true);
                Class<?>[] paramTypes = constructor.getParameterTypes();
                
                // Needs a two-argument constructor whose first parameter type name contains
                // RegistryAccess and whose second is exactly List. Otherwise no collection is made
                // and the caller skips the recipe.
                if (paramTypes.length == 2) {
                    if (paramTypes[0].getName().contains("RegistryAccess") && paramTypes[1].equals(List.class)) {
                        return constructor.newInstance(registryAccess, recipes);
                    }
                }
            }

            return null;
        } catch (Throwable e) {
            return null;
        }
    }
    
    private Class<?> findRecipeCollectionClass() {
        try {
            return Class.forName("net.minecraft.client.gui.screens.recipebook.RecipeCollection");
        } catch (ClassNotFoundException e) {
            for (Class<?> innerClass : RecipeBookComponent.class.getDeclaredClasses()) {
                if (innerClass.getSimpleName().contains("RecipeCollection")) {
                    return innerClass;
                }
            }
            return null;
        }
    }
    
    private List<Object> findRecipeButtonsInPage(Object page) {
        try {
            // Walks the page's class and its superclasses, stopping before Object. It returns the
            // first List field that is empty or whose first element's class name contains
            // RecipeButton. An empty list matches whatever it was meant to hold, so field order
            // decides, and a null first element skips that field.
            for (Class<?> cls = page.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Field f : cls.getDeclaredFields()) {
                    if (List.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object v = f.get(page);
                        if (v instanceof List<?> list) {
                            if (list.isEmpty()) return (List<Object>) list;
                            
                            Object first = list.get(0);
                            if (first != null) {
                                String typeName = first.getClass().getSimpleName();
                                if (typeName.contains("RecipeButton")) {
                                    return (List<Object>) list;
                                }
                            }
                        }
                    }
                }
            }
            return null;
        } catch (Throwable ignored) {}
        return null;
    }

    private void setRecipeButtonsInPage(Object page, List<Object> buttons) {
        try {
            // Replaces the first List-typed field that currently holds a list, whatever its
            // elements are. Unlike the lookup, this walk also reaches Object, which declares no
            // such field.
            for (Class<?> cls = page.getClass(); cls != null; cls = cls.getSuperclass()) {
                for (Field f : cls.getDeclaredFields()) {
                    if (List.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object v = f.get(page);
                        if (v instanceof List) {
                            f.set(page, buttons);
                            return;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    private static Object findRecipeBookPage(RecipeBookComponent comp) {
        try {
            // Starts from RecipeBookComponent itself, not the runtime class, so fields declared in
            // its subclasses are never scanned. The first non-null value whose class name contains
            // RecipeBookPage is returned.
            for (Class<?> cls = RecipeBookComponent.class; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Field f : cls.getDeclaredFields()) {
                    f.setAccessible(true);
                    Object v = f.get(comp);
                    if (v != null && v.getClass().getSimpleName().contains("RecipeBookPage")) return v;
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    private static void invokeIfExists(Object target, String name, Class<?> argType, Object arg) {
        try {
            // getDeclaredMethod only sees methods declared on the target's own class, so an
            // inherited method is not found. A missing method, a bad argument, or an exception
            // thrown inside the method are all silently ignored.
            Method m = target.getClass().getDeclaredMethod(name, argType);
            m.setAccessible(true);
            m.invoke(target, arg);
        } catch (Throwable ignored) {}
    }
}
