// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

/** The item form of a block; Block.asItem() finds it through Item.BY_BLOCK. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    /** "block.<namespace>.<path>" from the block's registry id. */
    @Override
    public String getDescriptionId() {
        return makeDescriptionId("block", BuiltInRegistries.BLOCK.getKey(block));
    }
}
