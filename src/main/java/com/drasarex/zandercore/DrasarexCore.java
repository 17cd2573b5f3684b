/*
 * Mod entry point that sets up the whole mod inside its constructor. It first initializes the
 * config, balance and individual-balance managers, then hands every deferred registry to the mod
 * event bus, and then attaches game-bus listeners for datapack reloads, commands and datapack
 * sync. The manager init calls run before any of these listeners is even registered, so none of
 * them can fire earlier. On each datapack sync, four packets go to every relevant player: book,
 * config, balance and individual balance.
 */
package com.drasarex.zandercore;

import com.mojang.logging.LogUtils;
import com.drasarex.zandercore.client.anvil.AnvilRecipeManager;
import com.drasarex.zandercore.client.loot.LootDescriptionManager;
import com.drasarex.zandercore.command.DrasarexCommands;
import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.network.ModNetworking;
import com.drasarex.zandercore.network.packet.SyncBookDataPacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexBalancePacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexConfigPacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexIndividualBalancePacket;
import com.drasarex.zandercore.registry.ModBlockEntities;
import com.drasarex.zandercore.registry.ModBlocks;
import com.drasarex.zandercore.registry.ModCreativeTabs;
import com.drasarex.zandercore.registry.ModItems;
import com.drasarex.zandercore.registry.ModMenuTypes;
import com.drasarex.zandercore.registry.ModRecipeSerializers;
import com.drasarex.zandercore.registry.ModRecipeTypes;
import com.drasarex.zandercore.registry.ModSoundEvents;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

@Mod(DrasarexCore.MODID)
public class DrasarexCore {
    public static final String MODID = "zandercore";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DrasarexCore(IEventBus modEventBus) {
        // Initialize configuration managers
        DrasarexConfigManager.init();
        DrasarexBalanceManager.init();
        DrasarexIndividualBalanceManager.init(); // ⚖️ Initialize individual balance manager

        // Each register call only attaches a deferred registry to the mod bus; the entries are
        // created later, when the bus fires its registration events.
        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModRecipeTypes.register(modEventBus);
        ModRecipeSerializers.register(modEventBus);
        ModSoundEvents.register(modEventBus);

        // Datapack reload listeners for anvil recipes and loot descriptions
        NeoForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> e.addListener(AnvilRecipeManager.INSTANCE));
        // Both managers join the reload listeners on every datapack (re)load, so their data is
        // rebuilt each time datapacks reload.
        NeoForge.EVENT_BUS.addListener((AddReloadListenerEvent e) -> e.addListener(LootDescriptionManager.INSTANCE));
        
        // Command registration
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> DrasarexCommands.register(e));

        // 🔄 UNIFIED SYNCHRONIZATION SYSTEM - Sync all data to clients on datapack sync
        NeoForge.EVENT_BUS.addListener((OnDatapackSyncEvent event) -> {
            // Prepare packets with manager data (called once, reused for all players)
            SyncBookDataPacket bookPacket = SyncBookDataPacket.fromManagers();
            
            // Send to all relevant players
            event.getRelevantPlayers().forEach(player -> {
                // bookPacket is built once before the loop and shared by all players, while the
                // other three packets are rebuilt with current() for each player.
                ModNetworking.sendToClient(bookPacket, player);
                ModNetworking.sendToClient(SyncDrasarexConfigPacket.current(), player);
                ModNetworking.sendToClient(SyncDrasarexBalancePacket.current(), player); // 👑 Sync balance
                ModNetworking.sendToClient(SyncDrasarexIndividualBalancePacket.current(), player); // ⚖️ Sync individual balance
            });
        });

        // Reached only after every registry and listener above has been wired.
        LOGGER.info("DrasarexCore initialized (registries wired, recipe unlocks registered).");
    }
}
