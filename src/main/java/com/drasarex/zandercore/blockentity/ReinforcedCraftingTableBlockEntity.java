/*
 * Stores which player UUID, if any, holds a reinforced crafting table. The block takes this lock
 * before opening its menu, and releases it when the open fails or the holder is gone. The lock is
 * saved under LockedBy, so it survives reloads.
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

public class ReinforcedCraftingTableBlockEntity extends BlockEntity {

    @Nullable
    private UUID lockedBy = null;

    public ReinforcedCraftingTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REINFORCED_CRAFTING_TABLE_BE.get(), pos, state);
    }

    /**
     * True only when a different UUID holds the lock, which is how the block detects a table in
     * use by someone else.
     */
    public synchronized boolean isLockedBy(UUID playerUUID) {
        return lockedBy != null && !lockedBy.equals(playerUUID);
    }

    /**
     * Succeeds when the table is free or already held by the same UUID, and marks the entity
     * changed so the new holder is saved.
     */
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
     * Only the current holder's UUID releases the lock; any other UUID returns false and changes
     * nothing.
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

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // An absent key clears the lock, since saveAdditional writes it only while the table is
        // locked.
        if (tag.contains("LockedBy")) {
            lockedBy = tag.getUUID("LockedBy");
        } else {
            lockedBy = null;
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (lockedBy != null) {
            tag.putUUID("LockedBy", lockedBy);
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, ReinforcedCraftingTableBlockEntity be) {
    }
}
