/*
 * Registers the compression table and the reinforced crafting table under the zandercore
 * namespace. The blocks are only built by their suppliers once the deferred register is attached
 * to the mod event bus.
 */
package com.drasarex.zandercore.registry;

import com.drasarex.zandercore.block.CompressionTableBlock;
import com.drasarex.zandercore.block.ReinforcedCraftingTableBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Central registry for the two crafting tables. Both are wooden, so their click dust shows.
 */
public final class ModBlocks {
    private ModBlocks() {}

    /**
     * Ids become zandercore:compression_table and zandercore:reinforced_crafting_table.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "zandercore");

    /**
     * Only the sound type is set, so every other block property keeps its default.
     */
    public static final DeferredHolder<Block, Block> COMPRESSION_TABLE = BLOCKS.register("compression_table",
            () -> new CompressionTableBlock(BlockBehaviour.Properties.of().sound(SoundType.WOOD)));

    public static final DeferredHolder<Block, Block> REINFORCED_CRAFTING_TABLE = BLOCKS.register("reinforced_crafting_table",
            () -> new ReinforcedCraftingTableBlock(BlockBehaviour.Properties.of().sound(SoundType.WOOD)));

    /**
     * Must be called with the mod event bus, or neither holder ever resolves to its block.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
