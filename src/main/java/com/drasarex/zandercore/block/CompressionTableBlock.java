/*
 * A block with a block entity that opens a compression menu while holding a per-table player lock.
 * Before opening, the server checks any existing lock: it keeps it only if its owner is online and
 * has a compression menu for this position open, and otherwise releases it. It then takes the
 * lock, opens the menu, and releases the lock again if the menu didn't open. On the client, use,
 * hit and break produce custom dust particles scaled by the particle setting. Removing the block
 * drops its container contents.
 */
package com.drasarex.zandercore.block;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.blockentity.CompressionTableBlockEntity;
import com.drasarex.zandercore.menu.CompressionMenu;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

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
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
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
public class CompressionTableBlock extends Block implements EntityBlock {

    /**
     * Every menu opened here gets this empty title component.
     */
    private static final Component TITLE = Component.empty();

    public CompressionTableBlock(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only shows particles; locking and menu opening happen only on the server.
        if (level.isClientSide) {
            spawnDust(level, pos);
            return InteractionResult.SUCCESS;
        }
        // A server-side player that isn't a ServerPlayer skips everything and still returns
        // CONSUME.
        if (player instanceof ServerPlayer sp) {
            var be = level.getBlockEntity(pos);
            // Stays null if the block entity is missing or of another type, and then the menu
            // opens with no lock at all.
            CompressionTableBlockEntity lockedTable = null;
            
            if (be instanceof CompressionTableBlockEntity table) {
                lockedTable = table;
                
                // Check whether the existing lock is still safe to release
                if (table.isLockedBy(sp.getUUID())) {
                    // Looks up the current lock owner in the online player list; getPlayer yields
                    // null if they are offline.
                    UUID lockedBy = table.getLockedBy();
                    ServerPlayer otherPlayer = level.getServer().getPlayerList().getPlayer(lockedBy);
                    
                    // Check if the locked player still has an active menu on this table
                    boolean stillActive = otherPlayer != null && hasActiveTableSession(otherPlayer, pos);
                    
                    // Denies use only if the owner is online and their open container is a
                    // CompressionMenu for this position.
                    if (stillActive) {
                        // Player is genuinely using the table with a live container
                        sp.displayClientMessage(
                            Component.translatable("message.zandercore.table.in_use"),
                            true
                        );
                        return InteractionResult.FAIL;
                    } else {
                        // Lock is stale (player disconnected or menu no longer open)
                        table.unlock(lockedBy);
                        // Stale lock removed; the flow continues to the normal lock attempt below.
                        DrasarexCore.LOGGER.info("🔓 Mesa desbloqueada automáticamente (sesión ausente o jugador desconectado)");
                    }
                }

                // Ensure the new interaction starts from a clean slate
                if (sp.containerMenu != sp.inventoryMenu) {
                    // Closes whatever the player has open first, so their previous menu ends
                    // before the new lock and menu.
                    sp.closeContainer();
                }
                
                // Try to acquire the lock for this player
                if (!table.tryLock(sp.getUUID())) {
                    // tryLock refused: the message shows in the action bar (true flag) and use
                    // fails.
                    sp.displayClientMessage(
                        Component.translatable("message.zandercore.table.in_use"),
                        true
                    );
                    return InteractionResult.FAIL;
                }
            }
            
            MenuProvider provider = new SimpleMenuProvider((id, inv, p) -> new CompressionMenu(id, inv, pos), TITLE);
            // The position is written to the buffer so the client side can rebuild the same menu
            // for this table.
            OptionalInt openedMenu = sp.openMenu(provider, buf -> buf.writeBlockPos(pos));
            
            // An empty OptionalInt means no menu opened, so the lock is released rather than left
            // without a session.
            if (openedMenu.isEmpty()) {
                // If menu failed to open, unlock
                if (lockedTable != null) {
                    lockedTable.unlock(sp.getUUID());
                }
            } else {
                // The stat is the vanilla crafting table one and is counted only when a menu
                // actually opened.
                player.awardStat(Stats.INTERACT_WITH_CRAFTING_TABLE);
            }
        }
        return InteractionResult.CONSUME;
    }

    private static boolean hasActiveTableSession(ServerPlayer player, BlockPos pos) {
        // Shared test for whether a lock owner still has a live session on this exact table.
        return player.containerMenu instanceof CompressionMenu menu && menu.isForTable(pos);
    }

    private static void spawnDust(Level level, BlockPos pos) {
        // Check client-side particle settings
        if (Minecraft.getInstance() == null || Minecraft.getInstance().player == null) return;
        Options options = Minecraft.getInstance().options;
        // The MINIMAL setting turns off use particles completely.
        if (options.particles().get() == ParticleStatus.MINIMAL) return;
        ParticleEngine engine = Minecraft.getInstance().particleEngine;
        if (engine == null) return;
        BlockState state = level.getBlockState(pos);
        // Only blocks with the wood sound type get use particles.
        if (state.getSoundType() == SoundType.WOOD) {
            // Only spawn particles on faces of the table
            for (Direction dir : Direction.values()) {
                // Spawn particles slightly outside the block face
                double x = pos.getX() + 0.5 + dir.getStepX() * 0.52;
                // Example at pos x=10 facing EAST: x = 10 + 0.5 + 0.52 = 11.02, just past the
                // face; UP and DOWN have no X/Z step, so they land at the centre column.
                double y = pos.getY() + level.random.nextDouble() * 0.9;
                double z = pos.getZ() + 0.5 + dir.getStepZ() * 0.52;
                // Small Gaussian drift with a standard deviation of 0.02 on each axis.
                double vx = level.random.nextGaussian() * 0.02;
                double vy = level.random.nextGaussian() * 0.02;
                double vz = level.random.nextGaussian() * 0.02;
                // Uses the table's own state, so the particles show its texture.
                level.addParticle(new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.BLOCK, state), x, y, z, vx, vy, vz);
            }
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CompressionTableBlockEntity(pos, state);
    }

    @Override
    public void onRemove(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Contents drop only when the block really changes; a state change within the same block
        // keeps them.
        if (!oldState.is(newState.getBlock())) {
            var be = level.getBlockEntity(pos);
            if (be instanceof Container container) {
                Containers.dropContents(level, pos, container);
                // Lets comparators reading this block update after the drop.
                level.updateNeighbourForOutputSignal(pos, this);
            }
            super.onRemove(oldState, level, pos, newState, isMoving);
        } else {
            super.onRemove(oldState, level, pos, newState, isMoving);
        }
    }

    @Override
    public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
        consumer.accept(new IClientBlockExtensions() {
            private float particleScale() {
                Options opts = Minecraft.getInstance().options;
                // ALL, DECREASED and MINIMAL map to scales 1.0, 0.6 and 0.25.
                return switch (opts.particles().get()) {
                    case ALL -> 1.0f;
                    case DECREASED -> 0.6f;
                    case MINIMAL -> 0.25f;
                };
            }

            @Override
            public boolean addHitEffects(BlockState state, Level level, HitResult target, ParticleEngine engine) {
                if (target instanceof BlockHitResult bhr) {
                    long t = level.getGameTime();
                    float s = particleScale();
                    // ALL gives 8, DECREASED (0.6) gives 11, MINIMAL gives 13; at game time 16
                    // with ALL a puff appears, at 17 none.
                    int period = (s >= 0.95f) ? 8 : (s >= 0.6f) ? 11 : 13; // lower = more frequent
                    // Returning true on skipped ticks still suppresses vanilla hit particles, so
                    // those ticks show nothing.
                    if (t % period != 0) return true; // skip effect ticks based on settings
                    // Small sawdust puff on the hit face only
                    spawnFaceDust(level, bhr.getBlockPos(), bhr.getDirection(), 2);
                    return true; // handled (no vanilla generic particle)
                }
                return false;
            }

            @Override
            public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine engine) {
                // Only spawn a light sawdust burst on actual break
                float s = particleScale();
                // ALL gives 14 particles, DECREASED round(8.4) = 8, and MINIMAL round(3.5) = 4,
                // raised to the floor of 6.
                int count = Math.max(6, Math.round(14 * s));
                // The particles use the smithing table texture, whatever this block's own state
                // is.
                BlockParticleOption dust = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SMITHING_TABLE.defaultBlockState());
                for (int i = 0; i < count; i++) {
                    // Scattered over 0.2–0.8 of the top face and 0.9–1.05 in height, with no
                    // velocity.
                    double x = pos.getX() + 0.2 + level.random.nextDouble() * 0.6;
                    double y = pos.getY() + 0.9 + level.random.nextDouble() * 0.15;
                    double z = pos.getZ() + 0.2 + level.random.nextDouble() * 0.6;
                    level.addParticle(dust, x, y, z, 0, 0, 0);
                }
                return true;
            }

            private void spawnFaceDust(Level level, BlockPos pos, Direction face, int count) {
                BlockParticleOption dust = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SMITHING_TABLE.defaultBlockState());
                // Particles drift 0.02 outward along the face normal.
                double nx = face.getStepX() * 0.02, ny = face.getStepY() * 0.02, nz = face.getStepZ() * 0.02;
                // Position particles slightly outside the hit face
                double baseX = pos.getX() + 0.5 + face.getStepX() * 0.501;
                // The base point is the face centre, pushed 0.501 outward along the normal.
                double baseY = pos.getY() + 0.5 + face.getStepY() * 0.501;
                double baseZ = pos.getZ() + 0.5 + face.getStepZ() * 0.501;
                for (int i = 0; i < count; i++) {
                    // rx and ry fall within ±0.3 around the face centre.
                    double rx = (level.random.nextDouble() - 0.5) * 0.6;
                    double ry = (level.random.nextDouble() - 0.5) * 0.6;
                    double x = baseX, y = baseY, z = baseZ;
                    // Offsets go only on the two axes lying in the face plane; the coordinate
                    // along the normal stays fixed.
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
