/*
 * Registers every custom payload this mod exchanges and offers static helpers to send them.
 * NeoForge calls register once on the mod event bus; it binds each payload type to its stream
 * codec and to its packet's static handle method, split into server-to-client and client-to-server
 * groups. The send helpers wrap PacketDistributor, so callers pick a target without touching the
 * distributor directly. A payload can only be sent in the direction it was registered for here.
 */
package com.drasarex.zandercore.network;

import com.drasarex.zandercore.network.packet.AutoPlaceCompressionPacket;
import com.drasarex.zandercore.network.packet.AutoPlaceReinforcedPacket;
import com.drasarex.zandercore.network.packet.CraftCompressionPacket;
import com.drasarex.zandercore.network.packet.CraftReinforcedPacket;
import com.drasarex.zandercore.network.packet.RecipeUnlockPacket;
import com.drasarex.zandercore.network.packet.SetPhantomItemPacket;
import com.drasarex.zandercore.network.packet.SpawnCraftParticlesPacket;
import com.drasarex.zandercore.network.packet.SyncBookDataPacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexBalancePacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexConfigPacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexIndividualBalancePacket;
import com.drasarex.zandercore.network.packet.UpdateDrasarexBalancePacket;
import com.drasarex.zandercore.network.packet.UpdateDrasarexConfigPacket;
import com.drasarex.zandercore.network.packet.UpdateDrasarexIndividualBalancePacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Central networking registry for DrasarexCore.
 */
@EventBusSubscriber(modid = "zandercore", bus = EventBusSubscriber.Bus.MOD)
public final class ModNetworking {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private ModNetworking() {}

    /**
     * The class-level EventBusSubscriber on the MOD bus makes NeoForge call this method during mod
     * loading, before any connection exists.
     */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar carries the version string "1" for all payloads below; client and server
        // register the same string so the channel is negotiated on connect.
        PayloadRegistrar registrar = event.registrar("1");

        // S2C
        registrar.playToClient(
                OpenReinforcedBookPacket.TYPE,
                OpenReinforcedBookPacket.STREAM_CODEC,
                (packet, context) -> OpenReinforcedBookPacket.handle(packet, context)
        );
        // Each playToClient entry binds a type, its codec and a lambda that forwards the decoded
        // packet and context to that packet's own handle method.
        registrar.playToClient(
                RecipeUnlockPacket.TYPE,
                RecipeUnlockPacket.STREAM_CODEC,
                (packet, context) -> RecipeUnlockPacket.handle(packet, context)
        );
        registrar.playToClient(
                SyncBookDataPacket.TYPE,
                SyncBookDataPacket.STREAM_CODEC,
                (packet, context) -> SyncBookDataPacket.handle(packet, context)
        );
        registrar.playToClient(
                SyncDrasarexConfigPacket.TYPE,
                SyncDrasarexConfigPacket.STREAM_CODEC,
                (packet, context) -> SyncDrasarexConfigPacket.handle(packet, context)
        );
        registrar.playToClient(
                SyncDrasarexBalancePacket.TYPE,
                SyncDrasarexBalancePacket.STREAM_CODEC,
                (packet, context) -> SyncDrasarexBalancePacket.handle(packet, context)
        );
        registrar.playToClient(
                SyncDrasarexIndividualBalancePacket.TYPE,
                SyncDrasarexIndividualBalancePacket.STREAM_CODEC,
                (packet, context) -> SyncDrasarexIndividualBalancePacket.handle(packet, context)
        );
        // Clientbound only, so the server can trigger craft particles for nearby clients.
        registrar.playToClient(
                SpawnCraftParticlesPacket.TYPE,
                SpawnCraftParticlesPacket.STREAM_CODEC,
                (packet, context) -> SpawnCraftParticlesPacket.handle(packet, context)
        );

        // C2S
        registrar.playToServer(
                SetPhantomItemPacket.TYPE,
                SetPhantomItemPacket.STREAM_CODEC,
                (packet, context) -> SetPhantomItemPacket.handle(packet, context)
        );
        // The playToServer entries accept requests from clients; their handlers run with the
        // sending player available through the context.
        registrar.playToServer(
                CraftCompressionPacket.TYPE,
                CraftCompressionPacket.STREAM_CODEC,
                (packet, context) -> CraftCompressionPacket.handle(packet, context)
        );
        // Carries a phantom item and a recipe count; its handler rebuilds the compression grid
        // from the player's inventory only while a CompressionMenu is open.
        registrar.playToServer(
                AutoPlaceCompressionPacket.TYPE,
                AutoPlaceCompressionPacket.STREAM_CODEC,
                (packet, context) -> AutoPlaceCompressionPacket.handle(packet, context)
        );
        registrar.playToServer(
                CraftReinforcedPacket.TYPE,
                CraftReinforcedPacket.STREAM_CODEC,
                (packet, context) -> CraftReinforcedPacket.handle(packet, context)
        );
        registrar.playToServer(
                AutoPlaceReinforcedPacket.TYPE,
                AutoPlaceReinforcedPacket.STREAM_CODEC,
                (packet, context) -> AutoPlaceReinforcedPacket.handle(packet, context)
        );
        registrar.playToServer(
                UpdateDrasarexConfigPacket.TYPE,
                UpdateDrasarexConfigPacket.STREAM_CODEC,
                (packet, context) -> UpdateDrasarexConfigPacket.handle(packet, context)
        );
        // Pairs with the clientbound SyncDrasarexBalancePacket above: clients send balance edits
        // with this type, and the server pushes state with the sync type.
        registrar.playToServer(
                UpdateDrasarexBalancePacket.TYPE,
                UpdateDrasarexBalancePacket.STREAM_CODEC,
                (packet, context) -> UpdateDrasarexBalancePacket.handle(packet, context)
        );
        registrar.playToServer(
                UpdateDrasarexIndividualBalancePacket.TYPE,
                UpdateDrasarexIndividualBalancePacket.STREAM_CODEC,
                (packet, context) -> UpdateDrasarexIndividualBalancePacket.handle(packet, context)
        );
    }

    /**
     * Sends one payload to a single connected player.
     */
    public static <T extends CustomPacketPayload> void sendToClient(T packet, ServerPlayer serverPlayer) {
        PacketDistributor.sendToPlayer(serverPlayer, packet);
    }

    /**
     * Overload that accepts a generic {@link Player}. Silently no-ops when the
     * player is not a {@link ServerPlayer} (e.g. called from a client context).
     */
    public static <T extends CustomPacketPayload> void sendToClient(T packet, Player player) {
        // On a client-side Player the pattern fails and nothing is sent, so shared code can call
        // this overload without checking the side.
        if (player instanceof ServerPlayer sp) {
            sendToClient(packet, sp);
        }
    }

    /**
     * Called from the client; the payload must be one registered with playToServer.
     */
    public static <T extends CustomPacketPayload> void sendToServer(T packet) {
        PacketDistributor.sendToServer(packet);
    }

    /**
     * Sends to every player tracking the given player, plus the player themselves.
     */
    public static <T extends CustomPacketPayload> void sendToTracking(T packet, ServerPlayer source) {
        // Reaches every client tracking the player's entity and the player's own client, so a
        // single call updates both viewers and the actor.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(source, packet);
    }
}
