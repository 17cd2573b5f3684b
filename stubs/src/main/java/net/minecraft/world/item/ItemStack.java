// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import javax.annotation.Nullable;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

/** An item, a count and the stack's components (the item's defaults with this stack's patch). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    /** Count (VarInt, 0 for an empty stack), then item id and component patch. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = ByteBufCodecs.VAR_INT.decode(buf);
            if (count <= 0) return EMPTY;
            // Vanilla sends the item as its numeric registry id; this stub reads and writes the id
            // as UTF-8 text, so its bytes do not match the game's.
            ResourceLocation id = ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf));
            Item item = BuiltInRegistries.ITEM.getOptional(id)
                    .orElseThrow(() -> new IllegalArgumentException("Unknown item: " + id));
            ItemStack stack = new ItemStack(item, count);
            stack.components.applyPatch(DataComponentPatch.STREAM_CODEC.decode(buf));
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                ByteBufCodecs.VAR_INT.encode(buf, 0);
                return;
            }
            ByteBufCodecs.VAR_INT.encode(buf, stack.getCount());
            ByteBufCodecs.STRING_UTF8.encode(buf, BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            DataComponentPatch.STREAM_CODEC.encode(buf, stack.components.asPatch());
        }
    };

    /** As OPTIONAL_STREAM_CODEC, but an empty stack is refused both ways. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            ItemStack stack = OPTIONAL_STREAM_CODEC.decode(buf);
            if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
            OPTIONAL_STREAM_CODEC.encode(buf, stack);
        }
    };

    @Nullable
    private final Item item;
    private int count;
    private final PatchedDataComponentMap components;

    private ItemStack(Void unused) {
        this.item = null;
        this.components = new PatchedDataComponentMap(DataComponentMap.EMPTY);
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new PatchedDataComponentMap(item.asItem().components()));
    }

    private ItemStack(Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components.copy());
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    /** The stand-in keeps no crafting statistics, and no item of the mod reacts to being crafted. */
    public void onCraftedBy(net.minecraft.world.level.Level level, Player player, int amount) {
    }

    /** Another item with this stack's component changes carried over. */
    public ItemStack transmuteCopy(ItemLike newItem, int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack stack = new ItemStack(newItem, newCount);
        stack.applyComponents(getComponentsPatch());
        return stack;
    }

    public void applyComponents(DataComponentPatch patch) {
        components.applyPatch(patch);
    }

    public DataComponentMap getComponents() {
        return isEmpty() ? DataComponentMap.EMPTY : components;
    }

    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : components.asPatch();
    }

    public boolean has(DataComponentType<?> type) {
        return getComponents().has(type);
    }

    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return getComponents().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        return getComponents().getOrDefault(type, defaultValue);
    }

    @Nullable
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return components.set(type, value);
    }

    /** Sets the component to the updater's result on the current value (or the default when absent). */
    @Nullable
    public <T> T update(DataComponentType<T> type, T defaultValue, UnaryOperator<T> updater) {
        return set(type, updater.apply(getOrDefault(type, defaultValue)));
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    public java.util.stream.Stream<TagKey<Item>> getTags() {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).tags();
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    /**
     * Vanilla also returns false when the stack has the unbreakable component; this stub checks
     * only max damage and damage.
     */
    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** The name, then what the item adds through appendHoverText; then NeoForge's ItemTooltipEvent. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // Vanilla also styles the name and adds lines from the stack's components, such as
        // enchantments, lore and attribute modifiers, plus durability and the item id in advanced
        // mode; this stub adds none of them.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    /**
     * NeoForge: the modifiers this stack grants (its component, else the item's defaults), as
     * changed by the listeners of ItemAttributeModifierEvent.
     */
    public ItemAttributeModifiers getAttributeModifiers() {
        ItemAttributeModifiers modifiers = getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
        if (modifiers.modifiers().isEmpty()) modifiers = getItem().getDefaultAttributeModifiers();
        return NeoForge.EVENT_BUS.post(new ItemAttributeModifierEvent(this, modifiers)).build();
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return Objects.equals(a.components, b.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
