/*
 * Makes a crafting-table block whose menu only one player can use at a time. On the server, a
 * right-click checks the block entity's lock and clears a lock whose holder is offline or no
 * longer has this table's menu open. It then takes the lock and opens a ReinforcedCraftingMenu
 * tied to the block position, and releases the lock again if the menu fails to open. On the client
 * the click only spawns wood dust, and custom hit and break particles are scaled to the player's
 * particle setting. Breaking the block drops any items its block entity holds as a Container.
 */
package com.drasarex.zandercore.block;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.blockentity.ReinforcedCraftingTableBlockEntity;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;

import java.util.OptionalInt;
import java.util.UUID;

import javax.annotation.ParametersAreNonnullByDefault;

import net.minecraft.MethodsReturnNonnullByDefault;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

@ParametersAreNonnullByDefault
@MethodsReturnNonnullByDefault
public class ReinforcedCraftingTableBlock extends Block implements EntityBlock {
    /**
     * Shared title for every menu this block opens; it uses the vanilla crafting container's
     * translation key.
     */
    private static final Component TITLE = Component.translatable("container.crafting");

    public ReinforcedCraftingTableBlock(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) {
            spawnDust(level, pos);
            return InteractionResult.SUCCESS;
        }
        // Only a ServerPlayer can be sent a menu; any other player is consumed without one being
        // opened.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResult.CONSUME;
        }
        BlockEntity be = level.getBlockEntity(pos);

        // Kept so the lock can be released if openMenu fails; it stays null when the block entity
        // is missing or of another type, and then the menu opens with no lock at all.
        ReinforcedCraftingTableBlockEntity lockedTable = null;
        if (be instanceof ReinforcedCraftingTableBlockEntity table) {
            lockedTable = table;
            // isLockedBy is true only when a different UUID holds the lock, so lockedBy below is
            // non-null.
            if (table.isLockedBy(sp.getUUID())) {
                UUID lockedBy = table.getLockedBy();
                // getPlayer returns null when the holder is offline; the lock is respected only
                // while the holder is online and their current menu is this table's.
                ServerPlayer otherPlayer = level.getServer().getPlayerList().getPlayer(lockedBy);
                if (otherPlayer != null && hasActiveTableSession(otherPlayer, pos)) {
                    sp.displayClientMessage(Component.translatable("message.zandercore.table.in_use"), true);
                    return InteractionResult.FAIL;
                }
                // The lock is stale here (holder offline or in some other menu), so it is cleared
                // before this player tries to take it.
                table.unlock(lockedBy);
                DrasarexCore.LOGGER.info("Mesa desbloqueada automáticamente (sesión ausente o jugador desconectado)");
            }
            // Closes whatever other container this player still has open before the new menu is
            // opened.
            if (sp.containerMenu != sp.inventoryMenu) {
                sp.closeContainer();
            }

            // tryLock succeeds when the table is free or already held by this player, so reopening
            // your own table does not fail.
            if (!table.tryLock(sp.getUUID())) {
                sp.displayClientMessage(Component.translatable("message.zandercore.table.in_use"), true);
                return InteractionResult.FAIL;
            }
        }

        MenuProvider provider = new SimpleMenuProvider(
                (id, inv, p) -> new ReinforcedCraftingMenu(id, inv, pos),
                TITLE
        );

        // The block position is written into the extra data sent with the open request; an empty
        // OptionalInt means no menu was opened.
        OptionalInt openedMenu = sp.openMenu(provider, buf -> buf.writeBlockPos(pos));
        if (openedMenu.isEmpty()) {
            // Undoes the lock taken above so a failed open does not leave the table held.
            if (lockedTable != null) {
                lockedTable.unlock(sp.getUUID());
            }
        } else {
            player.awardStat(Stats.INTERACT_WITH_CRAFTING_TABLE);
        }

        return InteractionResult.CONSUME;
    }

    private static boolean hasActiveTableSession(ServerPlayer player, BlockPos pos) {
        // True only when the player's current menu is a ReinforcedCraftingMenu and isForTable
        // matches this position.
        return player.containerMenu instanceof ReinforcedCraftingMenu menu && menu.isForTable(pos);
    }

    @SuppressWarnings({"DataFlowIssue", "ConstantValue"})
    private static void spawnDust(Level level, BlockPos pos) {
        if (Minecraft.getInstance() == null || Minecraft.getInstance().player == null) return;
        Options options = Minecraft.getInstance().options;
        if (options.particles().get() == ParticleStatus.MINIMAL) return;

        ParticleEngine engine = Minecraft.getInstance().particleEngine;
        if (engine == null) return;
        BlockState state = level.getBlockState(pos);

        if (state.getSoundType() == SoundType.WOOD) {
            for (Direction d : Direction.values()) {
                // One particle per direction, 0.52 from the centre so it sits just outside the
                // side faces; for UP and DOWN the X and Z steps are 0, so those two start in the
                // block's centre column. Height is random within the lower 0.9 of the block, and
                // velocity is small Gaussian noise.
                double x = pos.getX() + 0.5 + d.getStepX() * 0.52;
                double y = pos.getY() + level.random.nextDouble() * 0.9;
                double z = pos.getZ() + 0.5 + d.getStepZ() * 0.52;
                double vx = level.random.nextGaussian() * 0.02;
                double vy = level.random.nextGaussian() * 0.02;
                double vz = level.random.nextGaussian() * 0.02;
                level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, state), x, y, z, vx, vy, vz);
            }
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReinforcedCraftingTableBlockEntity(pos, state);
    }

    @Override
    public void onRemove(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Contents are dropped and comparators updated only when the block itself changes, not on
        // a state change of the same block.
        if (!oldState.is(newState.getBlock())) {
            BlockEntity be = level.getBlockEntity(pos);
            // Items drop only if the block entity implements Container; otherwise removal goes
            // straight on to super.
            if (be instanceof net.minecraft.world.Container container) {
                net.minecraft.world.Containers.dropContents(level, pos, container);
                level.updateNeighbourForOutputSignal(pos, this);
            }
            super.onRemove(oldState, level, pos, newState, isMoving);
        } else {
            super.onRemove(oldState, level, pos, newState, isMoving);
        }
    }

    @Override
    public void initializeClient(java.util.function.Consumer<IClientBlockExtensions> consumer) {
        consumer.accept(new IClientBlockExtensions() {
            // Maps the client particle option to a factor: ALL 1.0, DECREASED 0.6, MINIMAL 0.25.
            private float particleScale() {
                Options opts = Minecraft.getInstance().options;
                ParticleStatus s = opts.particles().get();
                return switch (s) {
                    case ALL -> 1.0f;
                    case DECREASED -> 0.6f;
                    case MINIMAL -> 0.25f;
                };
            }

            @Override
            public boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine engine) {
                if (!(target instanceof BlockHitResult bhr)) return false;
                long t = level.getGameTime();
                float s = particleScale();
                // For example, ALL gives a period of 8 (dust every 8 ticks), DECREASED 11 and
                // MINIMAL 13.
                int period = s >= 0.95f ? 8 : (s >= 0.6f ? 11 : 13);
                if ((t % period) != 0) return true;
                spawnFaceDust(level, bhr.getBlockPos(), bhr.getDirection(), /*count*/2);
                return true;
            }

            @Override
            public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine engine) {
                float s = particleScale();
                // ALL gives 14 particles and DECREASED round(8.4) = 8; MINIMAL gives round(3.5) =
                // 4, which is raised to the minimum of 6.
                int count = Math.max(6, Math.round(14 * s));
                // Uses the vanilla crafting table's texture regardless of this block's state;
                // particles start motionless in the central 0.6 of the top, between 0.9 and 1.05
                // above the base.
                BlockParticleOption dust = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.CRAFTING_TABLE.defaultBlockState());
                for (int i = 0; i < count; i++) {
                    double x = pos.getX() + 0.2 + level.random.nextDouble() * 0.6;
                    double y = pos.getY() + 0.9 + level.random.nextDouble() * 0.15;
                    double z = pos.getZ() + 0.2 + level.random.nextDouble() * 0.6;
                    level.addParticle(dust, x, y, z, 0.0, 0.0, 0.0);
                }
                return true;
            }

            private void spawnFaceDust(Level level, BlockPos pos, Direction face, int count) {
                BlockParticleOption dust = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.CRAFTING_TABLE.defaultBlockState());
                // Particles drift outward at 0.02 along the face normal from a point 0.501 from
                // the centre, just past the face surface.
                double nx = face.getStepX() * 0.02, ny = face.getStepY() * 0.02, nz = face.getStepZ() * 0.02;
                double baseX = pos.getX() + 0.5 + face.getStepX() * 0.501;
                double baseY = pos.getY() + 0.5 + face.getStepY() * 0.501;
                double baseZ = pos.getZ() + 0.5 + face.getStepZ() * 0.501;
                for (int i = 0; i < count; i++) {
                    // Random offsets in [-0.3, 0.3) are applied to the two axes in the face's
                    // plane, leaving the normal axis fixed.
                    double rx = (level.random.nextDouble() - 0.5) * 0.6;
                    double ry = (level.random.nextDouble() - 0.5) * 0.6;
                    double x = baseX, y = baseY, z = baseZ;
                    switch (face.getAxis()) {
                        case X -> { y += ry; z += rx; }
                        case Y -> { x += rx; z += ry; }
                        case Z -> { x += rx; y += ry; }
                    }
                    level.addParticle(dust, x, y, z, nx, ny, nz);
                }
            }
        });
    }

}
