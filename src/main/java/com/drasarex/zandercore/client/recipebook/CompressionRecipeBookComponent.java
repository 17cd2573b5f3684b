/*
 * Shows the player's learned compression recipes in the recipe book page, rebuilding the page's
 * button list on init, on recipe refresh and before every render. The empty category order makes
 * the base class hide all category tabs. Learned recipe ids come from a player capability and are
 * used both to filter recipes and, through a wrapping RecipeBook, to mark them known to each
 * button. The page, its button list and the button and collection classes are all found
 * reflectively by field type, simple-name fragments and constructor shape. Each of these steps
 * swallows failures, leaving the page empty or as it was.
 */
package com.drasarex.zandercore.client.recipebook;

import com.drasarex.zandercore.data.CustomRecipeBookDataProvider;
import com.drasarex.zandercore.menu.CompressionMenu;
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

public class CompressionRecipeBookComponent extends BaseCustomRecipeBookComponent {
    
    @Override
    protected List<String> desiredCategoryOrder() {
        // Empty, so the base component hides every category tab it can find.
        return Collections.emptyList();
    }
    
    @Override
    protected Map<String, ItemStack> iconOverrides() { 
        return Collections.emptyMap(); 
    }
    
    public void init(int pWidth, int pHeight, Minecraft pMinecraft, boolean pWidthTooNarrow, CompressionMenu pMenu) {
        // The superclass init receives the wrapped menu, and the rebuild right after means the
        // page shows compression recipes from the first frame.
        RecipeBookMenuProxy menuProxy = new RecipeBookMenuProxy(pMenu);
        super.m_100309_(pWidth, pHeight, pMinecraft, pWidthTooNarrow, menuProxy);
        
        forceUpdateRecipes();
    }

    @Override
    public void m_100387_() {
        // Runs after the superclass refresh so its own button contents are replaced by the
        // compression list.
        super.m_100387_();
        forceUpdateRecipes();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int x, int y, float partialTick) {
        // The rebuild runs every frame before drawing, so its reflection and recipe filtering cost
        // repeats per frame.
        forceUpdateRecipes();
        super.m_88315_(guiGraphics, x, y, partialTick);
    }

    private void forceUpdateRecipes() {
        try {
            // Returns early while the client field or either of the two objects read through it
            // below is null.
            if (this.f_100272_ == null || this.f_100272_.f_91073_ == null || this.f_100272_.f_91074_ == null) return;

            RecipeManager mgr = this.f_100272_.f_91073_.m_7465_();
            RegistryAccess registryAccess = this.f_100272_.f_91073_.m_9598_();
            
            // Stays empty when the capability is absent, which filters out every recipe below.
            Set<ResourceLocation> learnedRecipes = new HashSet<>();
            
            this.f_100272_.f_91074_.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(recipeBook -> {
                learnedRecipes.addAll(recipeBook.getCompressionRecipes());
            });
            
            // Keeps only non-null recipes of the compression type whose id is among the learned
            // ids.
            List<Recipe<?>> ourRecipes = mgr.m_44051_().stream()
                .filter(r -> r != null && r.m_6671_() == ModRecipeTypes.COMPRESSION.get())
                .filter(r -> learnedRecipes.contains(r.m_6423_()))
                .collect(Collectors.toList());

            Object page = findRecipeBookPage(this);
            if (page == null) return;

            List<Object> buttons = findRecipeButtonsInPage(page);
            // When no suitable list exists, a fresh one is written into the page so the buttons
            // added below are what the page reads.
            if (buttons == null) {
                buttons = new ArrayList<>();
                setRecipeButtonsInPage(page, buttons);
            }
            // Cleared in place, so the page's own list loses its previous buttons before any are
            // added.
            buttons.clear();

            if (ourRecipes.isEmpty()) {
                // The page is still refreshed so the cleared list is reflected.
                invokeIfExists(page, "updateButtons", boolean.class, false);
                return;
            }

            RecipeBook uiRecipeBook = createUIRecipeBookProxy(this.f_100272_.f_91074_.m_108631_(), learnedRecipes);
            
            Class<?> collectionClass = findRecipeCollectionClass();
            Class<?> buttonClass = findRecipeButtonClass();
            
            // If either class cannot be found, the list stays empty but the page is refreshed
            // anyway.
            if (collectionClass != null && buttonClass != null) {
                for (Recipe<?> recipe : ourRecipes) {
                    Object collection = createRecipeCollectionWithRegistryAccess(recipe, collectionClass, registryAccess);
                    if (collection != null) {
                        Object button = createRecipeButton(collection, buttonClass, uiRecipeBook);
                        if (button != null) {
                            buttons.add(button);
                        }
                    }
                }
            }

            // Looked up only among the page class's own declared methods with one boolean
            // parameter.
            invokeIfExists(page, "updateButtons", boolean.class, false);

        } catch (Throwable ignored) {
        }
    }

    /**
     * Reports a recipe as known when its id is in the learned set or the base book knows it;
     * settings come from the base book, or from the default when the base is null.
     */
    private RecipeBook createUIRecipeBookProxy(RecipeBook base, Set<ResourceLocation> learnedIds) {
        return new RecipeBook() {
            @Override
            public boolean m_12709_(Recipe<?> recipe) {
                return learnedIds.contains(recipe.m_6423_()) || (base != null && base.m_12709_(recipe));
            }
            
            @Override
            public RecipeBookSettings m_12684_() {
                return base != null ? base.m_12684_() : super.m_12684_();
            }
        };
    }

    /**
     * Uses the first declared constructor taking just a RecipeBook, then stores the collection in
     * the first declared field whose type name contains the collection fragment; no such field
     * means the remaining constructors are tried, then null.
     */
    private Object createRecipeButton(Object collection, Class<?> buttonClass, RecipeBook recipeBookForUI) {
        try {
            for (Constructor<?> constructor : buttonClass.getDeclaredConstructors()) {
                constructor.setAccessible(true);
                Class<?>[] paramTypes = constructor.getParameterTypes();
                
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
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Tries the fully qualified name first, then nested classes of RecipeBookComponent whose
     * simple name contains the fragment.
     */
    private Class<?> findRecipeButtonClass() {
        try {
            return Class.forName("net.minecraft.client.gui.screens.recipebook.RecipeButton");
        } catch (ClassNotFoundException e) {
            for (Class<?> innerClass : RecipeBookComponent.class.getDeclaredClasses()) {
                if (innerClass.getSimpleName().contains("RecipeButton")) {
                    return innerClass;
                }
            }
        }
        return null;
    }

    /**
     * Each collection holds exactly one recipe, built through a two-parameter constructor whose
     * first type name contains RegistryAccess and whose second is List.
     */
    private Object createRecipeCollectionWithRegistryAccess(Recipe<?> recipe, Class<?> collectionClass, RegistryAccess registryAccess) {
        try {
            List<Recipe<?>> recipes = new ArrayList<>();
            recipes.add(recipe);
            
            for (Constructor<?> constructor : collectionClass.getDeclaredConstructors()) {
                constructor.setAccessible(true);
                Class<?>[] paramTypes = constructor.getParameterTypes();
                
                if (paramTypes.length == 2 &&
                    paramTypes[0].getName().contains("RegistryAccess") &&
                    paramTypes[1].equals(List.class)) {
                    
                    return constructor.newInstance(registryAccess, recipes);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Same lookup order as the button class: full name, then nested classes by name fragment.
     */
    private Class<?> findRecipeCollectionClass() {
        try {
            return Class.forName("net.minecraft.client.gui.screens.recipebook.RecipeCollection");
        } catch (ClassNotFoundException e) {
            for (Class<?> innerClass : RecipeBookComponent.class.getDeclaredClasses()) {
                if (innerClass.getSimpleName().contains("RecipeCollection")) {
                    return innerClass;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Object> findRecipeButtonsInPage(Object page) {
        try {
            for (Class<?> cls = page.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Field f : cls.getDeclaredFields()) {
                    if (List.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object v = f.get(page);
                        if (v instanceof List<?> list) {
                            if (list.isEmpty()) return (List<Object>) list;
                            Object first = list.get(0);
                            if (first != null && first.getClass().getSimpleName().contains("RecipeButton")) {
                                return (List<Object>) list;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Replaces the first List-typed field that currently holds a list; if all such fields are null
     * nothing is written and the page keeps its state.
     */
    private void setRecipeButtonsInPage(Object page, List<Object> buttons) {
        try {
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
        } catch (Throwable ignored) {
        }
    }

    /**
     * Scans fields of RecipeBookComponent and its superclasses, ignoring subclass fields, for the
     * first non-null value whose class name contains the page fragment.
     */
    private static Object findRecipeBookPage(RecipeBookComponent component) {
        try {
            for (Class<?> cls = RecipeBookComponent.class; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (Field f : cls.getDeclaredFields()) {
                    f.setAccessible(true);
                    Object v = f.get(component);
                    if (v != null && v.getClass().getSimpleName().contains("RecipeBookPage")) return v;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * A missing method or a failing call is ignored without notice.
     */
    private static void invokeIfExists(Object target, String name, Class<?> argType, Object arg) {
        try {
            Method m = target.getClass().getDeclaredMethod(name, argType);
            m.setAccessible(true);
            m.invoke(target, arg);
        } catch (Throwable ignored) {
        }
    }
}
