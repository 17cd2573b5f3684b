package com.drasarex.zandercore.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSoundEvents {
    /**
     * This must equal the mod id, since sound ids and asset lookups are namespaced by it.
     */
    public static final String MODID = "zandercore";

    // The Deferred Register for sounds, which handles the registration
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(
            Registries.SOUND_EVENT,
            MODID
    );

    // Register your sound event. The name is what you'll use to play it.
    public static final DeferredHolder<SoundEvent, SoundEvent> COMPRESSION_HAMMER = SOUND_EVENTS.register("block.compression_hammer",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "block.compression_hammer")));

    // Attaches the sound register to the given event bus
    public static void register(IEventBus modEventBus) {
        // Call this once on the mod bus before registration; until then COMPRESSION_HAMMER has no
        // value.
        SOUND_EVENTS.register(modEventBus);
    }
}
