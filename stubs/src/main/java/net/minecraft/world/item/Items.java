// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Vanilla items the mod reaches: AIR (ITEM's default entry) and the block items of the vanilla
 * blocks it shows as stacks (new ItemStack(Blocks.X)).
 */
public final class Items {
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item ANVIL = registerBlock(Blocks.ANVIL);
    public static final Item SMITHING_TABLE = registerBlock(Blocks.SMITHING_TABLE);

    private Items() {}

    private static Item registerBlock(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
    }
}
