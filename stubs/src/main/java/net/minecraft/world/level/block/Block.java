// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.level.block;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

/** A block type with a single state (the mod's blocks have no state properties). */
public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** The item registered for this block (its BlockItem), or air when there is none. */
    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    /** NeoForge: client-only behaviour for this block; the game collects it on the client. */
    public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
