// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/** Enchantments on a stack with their levels; Mutable edits a copy. */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    /** Count, then per entry the enchantment id (resolved through the buffer's registries) and level. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemEnchantments decode(RegistryFriendlyByteBuf buf) {
            // The game writes each enchantment as a numeric registry id and adds a tooltip flag;
            // this stub writes the id as text and has no flag, so its bytes differ from the
            // game's.
            Registry<Enchantment> registry = buf.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
            int size = ByteBufCodecs.VAR_INT.decode(buf);
            Map<Holder<Enchantment>, Integer> map = new LinkedHashMap<>();
            for (int i = 0; i < size; i++) {
                ResourceLocation id = ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf));
                Holder<Enchantment> holder = registry.getHolder(id)
                        .orElseThrow(() -> new IllegalArgumentException("Unknown enchantment: " + id));
                // A decoded level goes in unchecked, where the game's constructor throws for a
                // level outside 0 to 255.
                map.put(holder, ByteBufCodecs.VAR_INT.decode(buf));
            }
            return map.isEmpty() ? EMPTY : new ItemEnchantments(map);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemEnchantments value) {
            ByteBufCodecs.VAR_INT.encode(buf, value.levels.size());
            value.levels.forEach((holder, level) -> {
                if (!(holder instanceof Holder.Reference<Enchantment> ref)) {
                    throw new IllegalArgumentException("Unregistered enchantment: " + holder);
                }
                ByteBufCodecs.STRING_UTF8.encode(buf, ref.key().location().toString());
                ByteBufCodecs.VAR_INT.encode(buf, level);
            });
        }
    };

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = levels;
    }

    public boolean isEmpty() { return levels.isEmpty(); }

    public Set<Holder<Enchantment>> keySet() { return Collections.unmodifiableSet(levels.keySet()); }

    public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment, 0); }

    @Override
    public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.levels.equals(levels); }

    @Override
    public int hashCode() { return levels.hashCode(); }

    @Override
    public String toString() { return "ItemEnchantments" + levels; }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments from) {
            this.levels = new LinkedHashMap<>(from.levels);
        }

        /** A level of 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) levels.remove(enchantment); else levels.put(enchantment, Math.min(level, 255));
        }

        public ItemEnchantments toImmutable() {
            return levels.isEmpty() ? EMPTY : new ItemEnchantments(new LinkedHashMap<>(levels));
        }
    }
}
