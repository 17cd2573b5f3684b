// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/**
 * JEI's part as the launcher plays it. start() runs the plugins' registrations, keeping what they
 * register (categories, recipes by type, catalysts, transfer handlers), then starts the runtime,
 * whose ingredient list holds every registered item and takes the plugins' additions and
 * removals. JEI does all of it again each time the client joins a world; start() may be called
 * again for that. Nothing is drawn.
 */
public final class JeiStandIn implements IJeiRuntime {
    /**
     * Every layout gets this focus, as if the player looked nothing up, while JEI passes the
     * focuses the player opened the recipe with.
     */
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {
    };

    private final List<IModPlugin> plugins;
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<IRecipeTransferHandler<?, ?>> transferHandlers = new ArrayList<>();
    /** The runtime's item list, in registry order, as the plugins left it. */
    public final List<ItemStack> itemList = new ArrayList<>();
    private final IngredientManager ingredientManager = new IngredientManager();

    public JeiStandIn(List<IModPlugin> plugins) {
        this.plugins = List.copyOf(plugins);
    }

    /** Each phase runs for every plugin before the next one starts, as in JEI. */
    public void start() {
        categories.clear();
        recipes.clear();
        catalysts.clear();
        transferHandlers.clear();
        itemList.clear();
        Registration registration = new Registration();
        for (IModPlugin plugin : plugins) plugin.registerCategories(registration);
        for (IModPlugin plugin : plugins) plugin.registerRecipes(registration);
        for (IModPlugin plugin : plugins) plugin.registerRecipeCatalysts(registration);
        for (IModPlugin plugin : plugins) plugin.registerRecipeTransferHandlers(registration);
        // JEI builds its list from the items of the creative tabs, while here each registered item
        // gives one default stack instead.
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack stack = new ItemStack(item);
            if (!stack.isEmpty()) itemList.add(stack);
        }
        for (IModPlugin plugin : plugins) plugin.onRuntimeAvailable(this);
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return ingredientManager;
    }

    /** The recipes JEI shows for a type: those registered that its category handles. */
    @SuppressWarnings("unchecked")
    public <T> List<T> shownRecipes(RecipeType<T> type) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(type);
        List<T> shown = new ArrayList<>();
        for (Object recipe : recipes.getOrDefault(type, List.of())) {
            if (category == null || category.isHandled((T) recipe)) shown.add((T) recipe);
        }
        return shown;
    }

    /** Lays one recipe out as its category does when JEI shows it. */
    @SuppressWarnings("unchecked")
    public <T> Layout layout(RecipeType<T> type, T recipe) {
        Layout layout = new Layout();
        ((IRecipeCategory<T>) categories.get(type)).setRecipe(layout, recipe, NO_FOCUS);
        return layout;
    }

    /**
     * JEI's "+" button on a shown recipe while a menu is open: the handler registered for the
     * recipe's type and the menu's class and type first checks, and only if that finds no error
     * transfers. Returns the error that stopped it, or null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> IRecipeTransferError clickTransfer(AbstractContainerMenu menu, RecipeType<T> type, T recipe, Player player, boolean maxTransfer) {
        for (IRecipeTransferHandler handler : transferHandlers) {
            if (handler.getRecipeType() != type || !handler.getContainerClass().isInstance(menu)) continue;
            if (handler.getMenuType().isPresent() && handler.getMenuType().get() != menu.getType()) continue;
            Layout layout = layout(type, recipe);
            IRecipeTransferError error = handler.transferRecipe(menu, recipe, layout, player, maxTransfer, false);
            return error != null ? error : handler.transferRecipe(menu, recipe, layout, player, maxTransfer, true);
        }
        throw new IllegalStateException("JEI shows no \"+\" button: no transfer handler for " + type.getUid() + " on " + menu.getClass().getSimpleName());
    }

    /** A drawable; nothing is drawn. */
    public record Drawable(String name) implements IDrawable {
        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
        }
    }

    public record AnvilRecipe(List<ItemStack> leftInputs, List<ItemStack> rightInputs, List<ItemStack> outputs, ResourceLocation uid) implements IJeiAnvilRecipe {
    }

    public record TransferError(String kind) implements IRecipeTransferError {
    }

    /** One laid-out slot: where it sits, what it shows, its name. */
    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x;
        public final int y;
        public final List<ItemStack> stacks = new ArrayList<>();
        public String name;

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            stacks.addAll(List.of(ingredient.getItems()));
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            stacks.add(itemStack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset) {
            // The background and its offsets are dropped here, while JEI draws them behind the
            // slot.
            return this;
        }

        @Override
        public IRecipeSlotBuilder setSlotName(String slotName) {
            name = slotName;
            return this;
        }
    }

    /** The slots of one recipe as its category laid them out. */
    public static final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        public final List<Slot> slots = new ArrayList<>();

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y);
            slots.add(slot);
            return slot;
        }

        /**
         * The position is ignored here, while JEI moves the recipe's "+" button there.
         */
        @Override
        public void moveRecipeTransferButton(int posX, int posY) {
        }
    }

    private final class Registration implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
            IRecipeTransferRegistration, IJeiHelpers, IGuiHelper, IVanillaRecipeFactory, IRecipeTransferHandlerHelper {
        @Override
        public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
            for (IRecipeCategory<?> category : recipeCategories) {
                if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                    throw new IllegalArgumentException("A category for " + category.getRecipeType().getUid() + " is already registered");
                }
            }
        }

        @Override
        public IJeiHelpers getJeiHelpers() {
            return this;
        }

        @Override
        public IGuiHelper getGuiHelper() {
            return this;
        }

        @Override
        public IDrawable createDrawableItemLike(ItemLike itemLike) {
            return new Drawable(BuiltInRegistries.ITEM.getKey(itemLike.asItem()).toString());
        }

        @Override
        public IDrawable getSlotDrawable() {
            return new Drawable("slot");
        }

        @Override
        public IDrawable getOutputSlot() {
            return new Drawable("output_slot");
        }

        @Override
        public IDrawable getRecipeArrow() {
            return new Drawable("recipe_arrow");
        }

        @Override
        public IVanillaRecipeFactory getVanillaRecipeFactory() {
            return this;
        }

        @Override
        public IJeiAnvilRecipe createAnvilRecipe(ItemStack leftInput, List<ItemStack> rightInputs, List<ItemStack> outputs, ResourceLocation uid) {
            return new AnvilRecipe(List.of(leftInput), List.copyOf(rightInputs), List.copyOf(outputs), uid);
        }

        @Override
        public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipeList) {
            recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(recipeList);
        }

        @Override
        public void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes) {
            for (RecipeType<?> type : recipeTypes) {
                catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(new ItemStack(ingredient));
            }
        }

        @Override
        public IRecipeTransferHandlerHelper getTransferHelper() {
            return this;
        }

        @Override
        public IRecipeTransferError createInternalError() {
            return new TransferError("internal");
        }

        @Override
        public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> recipeTransferHandler, RecipeType<R> recipeType) {
            if (recipeTransferHandler.getRecipeType() != recipeType) {
                throw new IllegalArgumentException("Transfer handler of " + recipeTransferHandler.getRecipeType().getUid() + " registered for " + recipeType.getUid());
            }
            transferHandlers.add(recipeTransferHandler);
        }
    }

    /** The runtime's ingredient list: item stacks, matched by item and components. */
    private final class IngredientManager implements IIngredientManager {
        @Override
        public Collection<ItemStack> getAllItemStacks() {
            return List.copyOf(itemList);
        }

        @Override
        public <V> void addIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
            for (ItemStack stack : itemStacks(ingredientType, ingredients)) {
                if (itemList.stream().noneMatch(listed -> ItemStack.isSameItemSameComponents(listed, stack))) itemList.add(stack.copy());
            }
        }

        @Override
        public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
            for (ItemStack stack : itemStacks(ingredientType, ingredients)) {
                itemList.removeIf(listed -> ItemStack.isSameItemSameComponents(listed, stack));
            }
        }

        @SuppressWarnings("unchecked")
        private <V> Collection<ItemStack> itemStacks(IIngredientType<V> ingredientType, Collection<V> ingredients) {
            if (ingredientType != VanillaTypes.ITEM_STACK) {
                throw new IllegalArgumentException("The stand-in lists item stacks only");
            }
            return (Collection<ItemStack>) ingredients;
        }
    }
}
