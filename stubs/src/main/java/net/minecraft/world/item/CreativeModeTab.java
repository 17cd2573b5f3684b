// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A creative inventory tab: title, icon, and the items its generator lists. */
public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final Type type;
    private ItemStack iconItemStack;
    private List<ItemStack> displayItems = List.of();

    private CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator generator, Type type) {
        this.type = type;
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    /** The icon, made on first use (after registration). */
    public ItemStack getIconItem() {
        if (iconItemStack == null) iconItemStack = iconGenerator.get();
        return iconItemStack;
    }

    /** Runs the generator. A stack must be exactly one item, and the same stack twice is refused. */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        displayItemsGenerator.accept(parameters, stack -> {
            if (stack.getCount() != 1) throw new IllegalArgumentException("a tab entry must be one item, not " + stack.getCount());
            for (ItemStack existing : items) {
                if (ItemStack.isSameItemSameComponents(existing, stack)) {
                    throw new IllegalStateException(stack.getHoverName().getString() + " is listed twice in the tab " + displayName.getString());
                }
            }
            items.add(stack);
        });
        displayItems = items;
    }

    public Collection<ItemStack> getDisplayItems() {
        return Collections.unmodifiableList(displayItems);
    }

    public Type getType() {
        return type;
    }

    public boolean hasSearchBar() {
        return type == Type.SEARCH;
    }

    /** A mod's tabs are categories; the game's search tab lists what the categories list. */
    public enum Type {
        /**
         * Vanilla also has HOTBAR and INVENTORY kinds, for the saved hotbars and the survival
         * inventory tab; this stub leaves them out.
         */
        CATEGORY, SEARCH
    }

    public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {
        /** The game's constructor; the stand-in has no experimental features, so the set is not kept. */
        public ItemDisplayParameters(net.minecraft.world.flag.FeatureFlagSet enabledFeatures, boolean hasPermissions,
                                     HolderLookup.Provider holders) {
            this(hasPermissions, holders);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        /**
         * Vanilla's Output also takes a tab visibility, which can keep a stack out of its own tab
         * or out of the search tab; this stub has no visibility, and its search tab takes every
         * stack the category tabs list.
         */
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {};
        private Type type = Type.CATEGORY;

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        Builder type(Type type) {
            this.type = type;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator, type);
        }
    }
}
