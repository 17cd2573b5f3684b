// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The vanilla blocks the mod names, registered under minecraft:<name>. */
public final class Blocks {
    private Blocks() {}

    /**
     * Plain Blocks with only a sound set, where the game uses table and anvil subclasses with
     * hardness and more.
     */
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of()));
    public static final Block CRAFTING_TABLE = register("crafting_table",
            new Block(BlockBehaviour.Properties.of().sound(SoundType.WOOD)));
    public static final Block ANVIL = register("anvil",
            new Block(BlockBehaviour.Properties.of().sound(SoundType.ANVIL)));
    public static final Block SMITHING_TABLE = register("smithing_table",
            new Block(BlockBehaviour.Properties.of().sound(SoundType.WOOD)));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
