/*
 * Registers the block entity types for the reinforced crafting table and the compression table
 * under the zandercore namespace. Each type is created lazily by its supplier and bound to the
 * block that may host it.
 */
package com.drasarex.zandercore.registry;

import com.drasarex.zandercore.blockentity.CompressionTableBlockEntity;
import com.drasarex.zandercore.blockentity.ReinforcedCraftingTableBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Central registry for all DrasarexCore block entity types.
 */
public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "zandercore");

    /**
     * The supplier runs only when the registry fires, so ModBlocks.REINFORCED_CRAFTING_TABLE.get()
     * is resolved after blocks exist. The type is valid only on that block, and build(null) passes
     * no data fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ReinforcedCraftingTableBlockEntity>> REINFORCED_CRAFTING_TABLE_BE =
            BLOCK_ENTITIES.register("reinforced_crafting_table_be", () ->
                    BlockEntityType.Builder.of(
                            ReinforcedCraftingTableBlockEntity::new,
                            ModBlocks.REINFORCED_CRAFTING_TABLE.get()
                    ).build(null)
            );

    /**
     * Bound only to ModBlocks.COMPRESSION_TABLE; a CompressionTableBlockEntity placed on any other
     * block is not valid for this type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CompressionTableBlockEntity>> COMPRESSION_TABLE_BE =
            BLOCK_ENTITIES.register("compression_table_be", () ->
                    BlockEntityType.Builder.of(
                            CompressionTableBlockEntity::new,
                            ModBlocks.COMPRESSION_TABLE.get()
                    ).build(null)
            );

    /**
     * Must be called with the mod event bus during mod construction, otherwise neither holder is
     * ever filled and get() fails.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
