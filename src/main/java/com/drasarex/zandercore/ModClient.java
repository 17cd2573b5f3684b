/*
 * Client-only mod-bus subscriber that handles two events. On client setup it queues the content
 * refresh init with enqueueWork, so the init runs later as queued work rather than directly inside
 * the event handler. On screen registration it binds the compression and reinforced crafting menu
 * types to their screen classes, so opening those menus on the client builds the matching screen.
 */
package com.drasarex.zandercore;

import com.drasarex.zandercore.client.DrasarexClientContentRefresh;
import com.drasarex.zandercore.client.screen.CompressionScreen;
import com.drasarex.zandercore.client.screen.ReinforcedCraftingScreen;
import com.drasarex.zandercore.registry.ModMenuTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = DrasarexCore.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModClient {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Initialize centralized client-side content refresh system
        event.enqueueWork(DrasarexClientContentRefresh::init);
    }

    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // Each factory receives the menu, player inventory and title that the client gets when the
        // server opens the menu.
        event.register(ModMenuTypes.COMPRESSION.get(), (menu, inv, title) -> new CompressionScreen(menu, inv, title));
        event.register(ModMenuTypes.REINFORCED_CRAFTING.get(), (menu, inv, title) -> new ReinforcedCraftingScreen(menu, inv, title));
    }
}
