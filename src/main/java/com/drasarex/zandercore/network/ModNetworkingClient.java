/*
 * Registers client-side receivers for each server-to-client payload type and routes each one to a
 * handler. The handlers open a book screen, show a recipe toast, apply synced book, config or
 * balance data, or start crafting particles. register() must be called before these packets
 * arrive, or they find no receiver.
 */
package com.drasarex.zandercore.network;

import com.drasarex.zandercore.client.handler.ClientCraftParticleHandler;
import com.drasarex.zandercore.network.packet.RecipeUnlockPacket;
import com.drasarex.zandercore.network.packet.SpawnCraftParticlesPacket;
import com.drasarex.zandercore.network.packet.SyncBookDataPacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexBalancePacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexConfigPacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexIndividualBalancePacket;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

@Environment(EnvType.CLIENT)
public final class ModNetworkingClient {
	private ModNetworkingClient() {
	}

	public static void register() {
		// The handler receives no data from the packet, so its arrival alone opens the screen.
		ClientPlayNetworking.registerGlobalReceiver(OpenReinforcedBookPacket.TYPE, (packet, context) ->
			ClientPacketHandler.openReinforcedBook());
		ClientPlayNetworking.registerGlobalReceiver(RecipeUnlockPacket.TYPE, (packet, context) ->
			ClientPacketHandler.handleRecipeToast(packet.recipeId(), packet.recipeType()));
		// Each sync packet is passed whole to its own static apply method, so reading its fields
		// stays inside that packet class.
		ClientPlayNetworking.registerGlobalReceiver(SyncBookDataPacket.TYPE, (packet, context) ->
			SyncBookDataPacket.applyClientSnapshot(packet));
		ClientPlayNetworking.registerGlobalReceiver(SyncDrasarexConfigPacket.TYPE, (packet, context) ->
			SyncDrasarexConfigPacket.applyClient(packet));
		ClientPlayNetworking.registerGlobalReceiver(SyncDrasarexBalancePacket.TYPE, (packet, context) ->
			SyncDrasarexBalancePacket.applyClient(packet));
		ClientPlayNetworking.registerGlobalReceiver(SyncDrasarexIndividualBalancePacket.TYPE, (packet, context) ->
			SyncDrasarexIndividualBalancePacket.applyClient(packet));
		// Particles start at the table position taken from the packet, with the fixed argument 100
		// used for every packet.
		ClientPlayNetworking.registerGlobalReceiver(SpawnCraftParticlesPacket.TYPE, (packet, context) ->
			ClientCraftParticleHandler.startParticles(packet.tablePos(), 100));
	}
}
