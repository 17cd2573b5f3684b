/*
 * Keeps a per-table lock naming at most one player UUID, plus a sound throttle, and saves both in
 * the block entity's tag. A UUID may take the lock when it is free or already theirs, and only the
 * holder's UUID can release it. Each lock change marks the entity changed so it is saved.
 * canPlaySound lets a sound through at most once every 10 game ticks.
 */
package com.drasarex.zandercore.blockentity;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.registry.ModBlockEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CompressionTableBlockEntity extends BlockEntity {
    @Nullable
    private UUID lockedBy = null;

    private long lastSoundTime = 0L;

    public CompressionTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COMPRESSION_TABLE_BE.get(), pos, state);
    }

    /**
     * True only when some other UUID holds the lock; false when the table is unlocked or held by
     * the caller.
     */
    public synchronized boolean isLockedBy(UUID playerUUID) {
        return lockedBy != null && !lockedBy.equals(playerUUID);
    }

    public synchronized boolean tryLock(UUID playerUUID) {
        if (lockedBy != null && !lockedBy.equals(playerUUID)) {
            return false;
        }

        lockedBy = playerUUID;
        setChanged();
        DrasarexCore.LOGGER.debug("🔒 Mesa bloqueada: {} por {}", worldPosition, playerUUID);
        return true;
    }

    /**
     * Returns false and leaves the lock unchanged if the caller is not the holder or the table is
     * free.
     */
    public synchronized boolean unlock(UUID playerUUID) {
        if (lockedBy != null && lockedBy.equals(playerUUID)) {
            lockedBy = null;
            setChanged();
            DrasarexCore.LOGGER.debug("🔓 Mesa desbloqueada: {}", worldPosition);
            return true;
        }
        return false;
    }

    @Nullable
    public UUID getLockedBy() {
        return lockedBy;
    }

    /**
     * Records the game time of each approval. For example, after an approval at tick 100, calls at
     * 109 are refused, and the first call at or after 110 is allowed and becomes the new
     * reference. Returns false while the entity has no level.
     */
    public synchronized boolean canPlaySound() {
        if (level == null) return false;

        long currentTime = level.getGameTime();
        long timeSinceLastSound = currentTime - lastSoundTime;

        if (timeSinceLastSound >= 10) {
            lastSoundTime = currentTime;
            return true;
        }

        return false;
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key clears any lock held in memory, matching saveAdditional, which omits the
        // key when unlocked.
        if (tag.contains("LockedBy")) {
            lockedBy = tag.getUUID("LockedBy");
        } else {
            lockedBy = null;
        }
        // If LastSoundTime is absent, the current value is kept.
        if (tag.contains("LastSoundTime")) {
            lastSoundTime = tag.getLong("LastSoundTime");
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (lockedBy != null) {
            tag.putUUID("LockedBy", lockedBy);
        }
        tag.putLong("LastSoundTime", lastSoundTime);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CompressionTableBlockEntity be) {
    }
}
