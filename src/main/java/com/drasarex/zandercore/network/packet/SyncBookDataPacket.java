/*
 * Syncs anvil recipe and loot description data from the server to client-side managers.
 * fromManagers snapshots both managers into records of id strings. The custom codec writes them
 * with count prefixes and caps, and handle rebuilds maps on the client and hands them to each
 * manager. Entries that cannot be resolved are dropped one by one instead of failing the whole
 * sync, while counts over a cap throw during encode or decode.
 */
package com.drasarex.zandercore.network.packet;

import com.drasarex.zandercore.client.anvil.AnvilRecipeManager;
import com.drasarex.zandercore.client.loot.LootDescriptionManager;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncBookDataPacket(List<SyncBookDataPacket.AnvilEntry> anvilRecipes, List<SyncBookDataPacket.LootEntry> lootDescriptions)
        implements CustomPacketPayload {

    /**
     * The encoder and decoder share these caps: at most 4096 anvil entries, 4096 loot entries and
     * 64 lines per loot entry.
     */
    private static final int MAX_ANVIL_RECIPES = 4096;
    private static final int MAX_LOOT_ENTRIES = 4096;
    private static final int MAX_LINES_PER_ITEM = 64;

    /**
     * List.copyOf makes unmodifiable snapshots, so later changes to the caller's lists do not
     * reach the packet, and a null element throws here.
     */
    public SyncBookDataPacket {
        anvilRecipes = List.copyOf(anvilRecipes);
        lootDescriptions = List.copyOf(lootDescriptions);
    }

    /**
     * Items travel as registry id strings. On the client, resultId serves both as the map key and
     * as the result item id.
     */
    public record AnvilEntry(String resultId, String ingredient1Id, String ingredient2Id) {}
    public record LootEntry(String itemId, List<String> lines) {
        public LootEntry {
            lines = List.copyOf(lines);
        }
    }

    public static final Type<SyncBookDataPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zandercore", "sync_book_data"));

    public static final StreamCodec<ByteBuf, SyncBookDataPacket> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public SyncBookDataPacket decode(ByteBuf buf) {
                    // The wire order is: anvil count, three strings per anvil entry, loot count,
                    // then for each loot entry its id, line count and lines. encode must write
                    // exactly the same order.
                    int anvilSize = readBoundedCount(buf, MAX_ANVIL_RECIPES, "anvil recipes");
                    List<AnvilEntry> anvil = new ArrayList<>(anvilSize);
                    for (int i = 0; i < anvilSize; i++) {
                        anvil.add(new AnvilEntry(
                                ByteBufCodecs.STRING_UTF8.decode(buf),
                                ByteBufCodecs.STRING_UTF8.decode(buf),
                                ByteBufCodecs.STRING_UTF8.decode(buf)));
                    }
                    int lootSize = readBoundedCount(buf, MAX_LOOT_ENTRIES, "loot descriptions");
                    List<LootEntry> loot = new ArrayList<>(lootSize);
                    for (int i = 0; i < lootSize; i++) {
                        String itemId = ByteBufCodecs.STRING_UTF8.decode(buf);
                        int lineCount = readBoundedCount(buf, MAX_LINES_PER_ITEM, "description lines");
                        List<String> lines = new ArrayList<>(lineCount);
                        for (int j = 0; j < lineCount; j++) lines.add(ByteBufCodecs.STRING_UTF8.decode(buf));
                        loot.add(new LootEntry(itemId, lines));
                    }
                    return new SyncBookDataPacket(anvil, loot);
                }

                @Override
                public void encode(ByteBuf buf, SyncBookDataPacket p) {
                    // Each limit is checked before its count is written, so an oversized packet
                    // fails on the sender instead of being rejected by the client's decoder.
                    if (p.anvilRecipes().size() > MAX_ANVIL_RECIPES) {
                        throw new IllegalArgumentException("Too many anvil recipes to sync: " + p.anvilRecipes().size());
                    }
                    ByteBufCodecs.VAR_INT.encode(buf, p.anvilRecipes().size());
                    for (AnvilEntry e : p.anvilRecipes()) {
                        ByteBufCodecs.STRING_UTF8.encode(buf, e.resultId());
                        ByteBufCodecs.STRING_UTF8.encode(buf, e.ingredient1Id());
                        ByteBufCodecs.STRING_UTF8.encode(buf, e.ingredient2Id());
                    }
                    if (p.lootDescriptions().size() > MAX_LOOT_ENTRIES) {
                        throw new IllegalArgumentException("Too many loot descriptions to sync: " + p.lootDescriptions().size());
                    }
                    ByteBufCodecs.VAR_INT.encode(buf, p.lootDescriptions().size());
                    for (LootEntry e : p.lootDescriptions()) {
                        ByteBufCodecs.STRING_UTF8.encode(buf, e.itemId());
                        if (e.lines().size() > MAX_LINES_PER_ITEM) {
                            throw new IllegalArgumentException("Too many description lines for " + e.itemId());
                        }
                        ByteBufCodecs.VAR_INT.encode(buf, e.lines().size());
                        for (String line : e.lines()) ByteBufCodecs.STRING_UTF8.encode(buf, line);
                    }
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** Called server-side just before syncing — snapshot current manager state. */
    public static SyncBookDataPacket fromManagers() {
        List<AnvilEntry> anvil = new ArrayList<>();
        // Entries with a null key or value, or with any empty stack, are skipped. Ingredients are
        // sent as item ids only, so their counts and components are not carried.
        AnvilRecipeManager.INSTANCE.getSnapshot().forEach((resultLoc, entry) -> {
            if (resultLoc == null || entry == null || entry.ingredient1().isEmpty()
                    || entry.ingredient2().isEmpty() || entry.result().isEmpty()) return;
            anvil.add(new AnvilEntry(
                    resultLoc.toString(),
                    BuiltInRegistries.ITEM.getKey(entry.ingredient1().getItem()).toString(),
                    BuiltInRegistries.ITEM.getKey(entry.ingredient2().getItem()).toString()));
        });
        // Sorting by id gives the same byte order for the same data, whatever order the manager's
        // map iterates in.
        anvil.sort(Comparator.comparing(AnvilEntry::resultId));

        List<LootEntry> loot = new ArrayList<>();
        LootDescriptionManager.INSTANCE.getSnapshot().forEach((itemLoc, lines) -> {
            if (itemLoc == null || lines == null || lines.isEmpty()) return;
            loot.add(new LootEntry(itemLoc.toString(), lines));
        });
        loot.sort(Comparator.comparing(LootEntry::itemId));
        return new SyncBookDataPacket(anvil, loot);
    }

    /** Called client-side after receiving — populate local managers. */
    public static void handle(SyncBookDataPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Map<ResourceLocation, AnvilRecipeManager.AnvilRecipe> anvilData = new HashMap<>();
            // Each entry is parsed in its own try, so a bad id skips only that entry. An id that
            // names no registered item resolves to an empty stack, and that entry is skipped as
            // well.
            for (AnvilEntry e : packet.anvilRecipes()) {
                try {
                    ResourceLocation resultLoc = ResourceLocation.parse(e.resultId());
                    ItemStack ingredient1 = itemFromId(e.ingredient1Id());
                    ItemStack ingredient2 = itemFromId(e.ingredient2Id());
                    // The result is rebuilt from the same id used as the key, so it always has a
                    // count of one.
                    ItemStack result = itemFromId(e.resultId());
                    if (ingredient1.isEmpty() || ingredient2.isEmpty() || result.isEmpty()) continue;
                    anvilData.put(resultLoc, new AnvilRecipeManager.AnvilRecipe(
                            ingredient1, ingredient2, result));
                } catch (Exception ignored) {}
            }
            Map<ResourceLocation, List<String>> lootData = new HashMap<>();
            for (LootEntry e : packet.lootDescriptions()) {
                try {
                    ResourceLocation itemLoc = ResourceLocation.parse(e.itemId());
                    if (!e.lines().isEmpty()) lootData.put(itemLoc, List.copyOf(e.lines()));
                } catch (Exception ignored) {}
            }
            AnvilRecipeManager.INSTANCE.replaceFromNetwork(anvilData);
            LootDescriptionManager.INSTANCE.replaceFromNetwork(lootData);
        });
    }

    private static int readBoundedCount(ByteBuf buf, int max, String fieldName) {
        // A VarInt can decode to a negative value, hence the lower bound. A count of 5000 for
        // anvil recipes throws before any list is allocated.
        int size = ByteBufCodecs.VAR_INT.decode(buf);
        if (size < 0 || size > max) {
            throw new IllegalArgumentException("Invalid " + fieldName + " count: " + size);
        }
        return size;
    }

    private static ItemStack itemFromId(String id) {
        try {
            ResourceLocation loc = ResourceLocation.parse(id);
            Item item = BuiltInRegistries.ITEM.get(loc);
            // The item registry returns air for unknown ids, so air counts as a miss unless the id
            // is air's own key. Even then the stack of air is empty, so callers skip it.
            if (item == Items.AIR && !loc.equals(BuiltInRegistries.ITEM.getKey(Items.AIR))) return ItemStack.EMPTY;
            return new ItemStack(item);
        } catch (Exception e) {
            return ItemStack.EMPTY;
        }
    }
}
