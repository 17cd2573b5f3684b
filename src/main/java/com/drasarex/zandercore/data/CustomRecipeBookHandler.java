/*
 * Keeps each player's recipe book data across death, dimension travel, logout and login through
 * Forge events, and pushes it to the client. A CustomRecipeBookDataProvider is attached to every
 * Player. onLivingDeath and onPlayerLoggedOut snapshot the data with save() into the player's
 * persistent data under NBT_KEY. onPlayerClone rebuilds the data in the new player, either from
 * that snapshot or from the old capability, and onPlayerLoggedIn reloads the snapshot. Login,
 * dimension change and respawn each end by sending a SyncCustomRecipeBookPacket built from save()
 * to that player only.
 */
package com.drasarex.zandercore.data;

import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.SyncCustomRecipeBookPacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "zandercore", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CustomRecipeBookHandler {

    /**
     * Id under which the provider is added to each player in onAttachCapabilities.
     */
    private static final ResourceLocation CAPABILITY_ID =
            new ResourceLocation("zandercore", "custom_recipe_book");

    // Clave para guardar en PersistentData (lo que sobrevive a la muerte)
    private static final String NBT_KEY = "zandercore_recipe_book_data";

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only Player instances are given the provider here; every other entity is passed over.
        if (event.getObject() instanceof Player) {
            event.addCapability(CAPABILITY_ID, new CustomRecipeBookDataProvider());
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player newPlayer = event.getEntity();
        Player oldPlayer = event.getOriginal();
        // The old player's capabilities are already invalidated: revived to be read, dropped again
        // below.
        oldPlayer.reviveCaps();

        // Si murió, intentar recuperar desde PersistentData
        if (event.isWasDeath()) {
            // On death the NBT_KEY snapshot is preferred over the old capability; onLivingDeath
            // writes it for server players, and load replaces whatever the fresh capability held.
            if (oldPlayer.getPersistentData().m_128441_(NBT_KEY)) {
                CompoundTag savedData = oldPlayer.getPersistentData().m_128469_(NBT_KEY);
                newPlayer.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(cap -> {
                    // The cast assumes the capability object is a CustomRecipeBookData; any other
                    // type would throw ClassCastException here.
                    CustomRecipeBookData newCap = (CustomRecipeBookData) cap;
                    newCap.load(savedData);
                    DrasarexCore.LOGGER.info("✅ [CLONE-DEATH] Restaurando recetas desde PersistentData para {}",
                            newPlayer.m_7755_().getString());
                });
            } else {
                // Fallback: intentar copiar desde capability vieja
                oldPlayer.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(oldCapObj -> {
                    // Reached only when the old player's persistent data has no NBT_KEY entry;
                    // copyFrom then overwrites the new player's sets with the old player's.
                    CustomRecipeBookData oldCap = (CustomRecipeBookData) oldCapObj;
                    newPlayer.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(newCapObj -> {
                        CustomRecipeBookData newCap = (CustomRecipeBookData) newCapObj;
                        newCap.copyFrom(oldCap);
                        DrasarexCore.LOGGER.info("✅ [CLONE-DEATH] Copiando recetas del jugador viejo para {}",
                                newPlayer.m_7755_().getString());
                    });
                });
            }
        } else {
            // Si no fue por muerte (p. ej. cambio de dimensión), copiar normalmente
            oldPlayer.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(oldCapObj -> {
                // Non-death clones skip the snapshot and copy the live sets directly, so additions
                // made after the last snapshot carry over.
                CustomRecipeBookData oldCap = (CustomRecipeBookData) oldCapObj;
                newPlayer.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(newCapObj -> {
                    CustomRecipeBookData newCap = (CustomRecipeBookData) newCapObj;
                    newCap.copyFrom(oldCap);
                    DrasarexCore.LOGGER.info("✅ [CLONE-DIM] Copiando recetas para cambio de dimensión: {}",
                            newPlayer.m_7755_().getString());
                });
            });
        }
        // Invalidating again after the copies leaves the old player's capabilities unusable, as
        // they were before reviveCaps. Every read of the old capability above must happen before
        // this line.
        oldPlayer.invalidateCaps();
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only ServerPlayer instances are handled, so these listeners do nothing for client-side
        // players.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(cap -> {
                CustomRecipeBookData recipeBook = (CustomRecipeBookData) cap;
                // save() builds a fresh CompoundTag, so the stored snapshot is separate from the
                // live sets and later additions do not reach it until the next save.
                CompoundTag nbt = recipeBook.save();

                // Guardar en PersistentData (sobrevive a la muerte)
                serverPlayer.getPersistentData().m_128365_(NBT_KEY, nbt);

                DrasarexCore.LOGGER.info("✅ [LOGOUT] Guardando recetas de {}: Compression={}, Reinforced={}",
                        serverPlayer.m_7755_().getString(),
                        recipeBook.getCompressionRecipes().size(),
                        recipeBook.getReinforcedCraftingRecipes().size());
            });
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(cap -> {
                CustomRecipeBookData recipeBook = (CustomRecipeBookData) cap;
                // Written under the same NBT_KEY as at logout, so onPlayerClone reads the recipe
                // state at the moment of death.
                CompoundTag nbt = recipeBook.save();

                // Guardar en PersistentData (sobrevive a la muerte)
                serverPlayer.getPersistentData().m_128365_(NBT_KEY, nbt);

                DrasarexCore.LOGGER.info("✅ [DEATH] Guardando recetas de {} antes de morir: Compression={}, Reinforced={}",
                        serverPlayer.m_7755_().getString(),
                        recipeBook.getCompressionRecipes().size(),
                        recipeBook.getReinforcedCraftingRecipes().size());
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(cap -> {
                CustomRecipeBookData recipeBook = (CustomRecipeBookData) cap;

                // Recuperar desde PersistentData si existe
                if (serverPlayer.getPersistentData().m_128441_(NBT_KEY)) {
                    CompoundTag nbt = serverPlayer.getPersistentData().m_128469_(NBT_KEY);
                    recipeBook.load(nbt);

                    DrasarexCore.LOGGER.info("✅ [LOGIN] Cargando recetas de {}: Compression={}, Reinforced={}",
                            serverPlayer.m_7755_().getString(),
                            recipeBook.getCompressionRecipes().size(),
                            recipeBook.getReinforcedCraftingRecipes().size());
                }

                // Sincronizar con el cliente
                SyncCustomRecipeBookPacket packet = new SyncCustomRecipeBookPacket(recipeBook.save());
                // The packet is sent whether or not a snapshot was loaded, so on login the client
                // always receives the server's full state, even when both sets are empty.
                ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), packet);
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(cap -> {
                CustomRecipeBookData recipeBook = (CustomRecipeBookData) cap;
                // A dimension change only resyncs the client; the server-side data is not touched.
                SyncCustomRecipeBookPacket packet = new SyncCustomRecipeBookPacket(recipeBook.save());
                ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), packet);
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.getCapability(CustomRecipeBookDataProvider.CUSTOM_RECIPE_BOOK).ifPresent(cap -> {
                CustomRecipeBookData recipeBook = (CustomRecipeBookData) cap;

                DrasarexCore.LOGGER.info("✅ [RESPAWN] Sincronizando recetas de {}: Compression={}, Reinforced={}",
                        serverPlayer.m_7755_().getString(),
                        recipeBook.getCompressionRecipes().size(),
                        recipeBook.getReinforcedCraftingRecipes().size());

                // Respawn resyncs the data that onPlayerClone filled into the new player, sent
                // only to that player through PacketDistributor.PLAYER.
                SyncCustomRecipeBookPacket packet = new SyncCustomRecipeBookPacket(recipeBook.save());
                ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), packet);
            });
        }
    }
}
