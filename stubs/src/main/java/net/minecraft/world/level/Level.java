// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One side's world: block states and block entities by position, game time and a random source.
 * ServerLevel and ClientLevel extend it. Nothing is simulated beyond what setBlock does.
 */
public abstract class Level {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** Host hook: entities added through addFreshEntity (dropped items), in order. */
    public final List<Entity> addedEntities = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /**
     * Puts the state at pos. When the block changes, the old block's onRemove runs (on the server,
     * as in the game; it drops the old block entity), then an EntityBlock makes its new block entity.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.is(Blocks.AIR)) blocks.remove(pos); else blocks.put(pos, state);
        boolean sameBlock = old.getBlock() == state.getBlock();
        if (!isClientSide && !sameBlock) {
            old.onRemove(this, pos, state, false);
        } else if (!sameBlock && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (!sameBlock && state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        }
        return true;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    public long getGameTime() {
        return gameTime;
    }

    /** The server of this level; null on the client. */
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public abstract RecipeManager getRecipeManager();

    public RegistryAccess registryAccess() {
        return RegistryAccess.builtIn();
    }

    public boolean addFreshEntity(Entity entity) {
        addedEntities.add(entity);
        return true;
    }

    /** Comparators are not simulated. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    /** Nothing plays sound. */
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Nothing draws particles. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }
}
