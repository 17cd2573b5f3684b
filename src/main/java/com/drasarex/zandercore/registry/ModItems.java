/*
 * Declares every item of the mod through one deferred register. This covers two molds whose
 * durability counts uses, plain materials and templates made by a shared helper, a book that
 * stacks to one, and block items for the two tables. Entries are only created after register
 * attaches the register to the mod event bus; each holder then resolves to its item.
 */
package com.drasarex.zandercore.registry;

import com.drasarex.zandercore.item.CompressedMoldItem;
import com.drasarex.zandercore.item.ReinforcedBookItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Central registry for all DrasarexCore items and the two table block items.
 */
public final class ModItems {
    private ModItems() {}

    /**
     * Every id below is prefixed with zandercore, giving names such as
     * zandercore:reinforced_netherite_ingot_v1, the form the tests compare against.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "zandercore");

    // Molds: durability is the number of uses.
    public static final DeferredHolder<Item, Item> COMPRESSED_MOLD_V1 = ITEMS.register("compressed_mold_v1",
            () -> new CompressedMoldItem(new Item.Properties().durability(16)));
    /**
     * The second mold allows 32 uses against the first's 16. A first mold with damage 14 has 16 -
     * 14 = 2 uses left.
     */
    public static final DeferredHolder<Item, Item> COMPRESSED_MOLD_V2 = ITEMS.register("compressed_mold_v2",
            () -> new CompressedMoldItem(new Item.Properties().durability(32)));

    /**
     * Six kinds of material, each as a v1 and v2 pair, all plain items with default properties.
     */
    public static final DeferredHolder<Item, Item> REINFORCED_LEATHER_V1 = simple("reinforced_leather_v1");
    public static final DeferredHolder<Item, Item> REINFORCED_LEATHER_V2 = simple("reinforced_leather_v2");
    public static final DeferredHolder<Item, Item> REINFORCED_COMPRESSED_CHAIN_V1 = simple("reinforced_compressed_chain_v1");
    public static final DeferredHolder<Item, Item> REINFORCED_COMPRESSED_CHAIN_V2 = simple("reinforced_compressed_chain_v2");
    public static final DeferredHolder<Item, Item> REINFORCED_IRON_INGOT_V1 = simple("reinforced_iron_ingot_v1");
    public static final DeferredHolder<Item, Item> REINFORCED_IRON_INGOT_V2 = simple("reinforced_iron_ingot_v2");
    public static final DeferredHolder<Item, Item> REINFORCED_GOLD_INGOT_V1 = simple("reinforced_gold_ingot_v1");
    public static final DeferredHolder<Item, Item> REINFORCED_GOLD_INGOT_V2 = simple("reinforced_gold_ingot_v2");
    public static final DeferredHolder<Item, Item> REINFORCED_DIAMOND_V1 = simple("reinforced_diamond_v1");
    public static final DeferredHolder<Item, Item> REINFORCED_DIAMOND_V2 = simple("reinforced_diamond_v2");
    public static final DeferredHolder<Item, Item> REINFORCED_NETHERITE_INGOT_V1 = simple("reinforced_netherite_ingot_v1");
    public static final DeferredHolder<Item, Item> REINFORCED_NETHERITE_INGOT_V2 = simple("reinforced_netherite_ingot_v2");

    /**
     * Seven templates, also plain items built by the same helper.
     */
    public static final DeferredHolder<Item, Item> RESTORATION_TEMPLATE = simple("restoration_template");
    public static final DeferredHolder<Item, Item> LEATHER_TEMPLATE = simple("leather_template");
    public static final DeferredHolder<Item, Item> CHAINMAIL_TEMPLATE = simple("chainmail_template");
    public static final DeferredHolder<Item, Item> IRON_TEMPLATE = simple("iron_template");
    public static final DeferredHolder<Item, Item> GOLD_TEMPLATE = simple("gold_template");
    public static final DeferredHolder<Item, Item> DIAMOND_TEMPLATE = simple("diamond_template");
    public static final DeferredHolder<Item, Item> NETHERITE_TEMPLATE = simple("netherite_template");

    public static final DeferredHolder<Item, Item> CONDENSED_AMETHYST = simple("condensed_amethyst");

    /**
     * Limited to one per stack; using it asks the client to open the book screen.
     */
    public static final DeferredHolder<Item, Item> REINFORCED_BOOK = ITEMS.register("reinforced_book",
            () -> new ReinforcedBookItem(new Item.Properties().stacksTo(1)));

    // Block items: blocks register before items, so get() is safe inside the suppliers.
    public static final DeferredHolder<Item, Item> COMPRESSION_TABLE = ITEMS.register("compression_table",
            () -> new BlockItem(ModBlocks.COMPRESSION_TABLE.get(), new Item.Properties()));
    /**
     * Each block item shares its registry name with its block and uses default item properties.
     */
    public static final DeferredHolder<Item, Item> REINFORCED_CRAFTING_TABLE = ITEMS.register("reinforced_crafting_table",
            () -> new BlockItem(ModBlocks.REINFORCED_CRAFTING_TABLE.get(), new Item.Properties()));

    /**
     * Registers a plain item with default properties under the given name and returns its holder.
     * Default properties mean it stacks to 64 and has no durability.
     */
    private static DeferredHolder<Item, Item> simple(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /**
     * Must be given the mod event bus; otherwise no item here is created and get() on any of these
     * holders throws.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
