/*
 * Defines two creative mode tabs under the zandercore namespace: materials, holding the crafting
 * ingredients and smithing templates, and tables, holding the work blocks and the reinforced book.
 * Each tab is built lazily from a supplier, and its display list is filled by a callback that
 * looks up item and block holders only when the tab's contents are built, after all items exist.
 */
package com.drasarex.zandercore.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Central registry for all DrasarexCore creative mode tabs.
 */
public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "zandercore");

    /**
     * The icon is supplied as a lambda, so ModItems.REINFORCED_DIAMOND_V2 is resolved only when
     * the tab renders and not during registration.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ZC_MATERIALS =
            CREATIVE_MODE_TABS.register("materials", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.zandercore.materials"))
                    .icon(() -> new ItemStack(ModItems.REINFORCED_DIAMOND_V2.get()))
                    .displayItems((parameters, output) -> {
                        // The order of accept calls is the order shown in the tab. Each material
                        // is listed as a V1 then V2 pair, so a new tier should be added beside its
                        // partner to keep that layout.
                        output.accept(ModItems.COMPRESSED_MOLD_V1.get());
                        output.accept(ModItems.COMPRESSED_MOLD_V2.get());
                        output.accept(ModItems.REINFORCED_LEATHER_V1.get());
                        output.accept(ModItems.REINFORCED_LEATHER_V2.get());
                        output.accept(ModItems.REINFORCED_COMPRESSED_CHAIN_V1.get());
                        output.accept(ModItems.REINFORCED_COMPRESSED_CHAIN_V2.get());
                        output.accept(ModItems.REINFORCED_IRON_INGOT_V1.get());
                        output.accept(ModItems.REINFORCED_IRON_INGOT_V2.get());
                        output.accept(ModItems.REINFORCED_GOLD_INGOT_V1.get());
                        output.accept(ModItems.REINFORCED_GOLD_INGOT_V2.get());
                        output.accept(ModItems.REINFORCED_DIAMOND_V1.get());
                        output.accept(ModItems.REINFORCED_DIAMOND_V2.get());
                        output.accept(ModItems.REINFORCED_NETHERITE_INGOT_V1.get());
                        output.accept(ModItems.REINFORCED_NETHERITE_INGOT_V2.get());
                        // The templates follow the materials and run from restoration, then
                        // leather, up through netherite, in the same tier order as the material
                        // pairs above.
                        output.accept(ModItems.RESTORATION_TEMPLATE.get());
                        output.accept(ModItems.LEATHER_TEMPLATE.get());
                        output.accept(ModItems.CHAINMAIL_TEMPLATE.get());
                        output.accept(ModItems.IRON_TEMPLATE.get());
                        output.accept(ModItems.GOLD_TEMPLATE.get());
                        output.accept(ModItems.DIAMOND_TEMPLATE.get());
                        output.accept(ModItems.NETHERITE_TEMPLATE.get());
                        // The condensed amethyst is listed last. An item that is not accepted here
                        // does not show in this tab even if it is registered.
                        output.accept(ModItems.CONDENSED_AMETHYST.get());
                    })
                    .build());

    /**
     * The tables tab uses the compression table block as its icon; accepting a block adds its item
     * form to the tab.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ZC_TABLES =
            CREATIVE_MODE_TABS.register("tables", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.zandercore.tables"))
                    .icon(() -> new ItemStack(ModBlocks.COMPRESSION_TABLE.get()))
                    .displayItems((parameters, output) -> {
                        output.accept(ModBlocks.COMPRESSION_TABLE.get());
                        output.accept(ModBlocks.REINFORCED_CRAFTING_TABLE.get());
                        // The reinforced book is an item rather than a block, yet it is listed
                        // among the tables.
                        output.accept(ModItems.REINFORCED_BOOK.get());
                    })
                    .build());
}
