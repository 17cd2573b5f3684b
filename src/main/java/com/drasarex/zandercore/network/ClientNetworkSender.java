/*
 * Sends a custom payload from the client to the server through NeoForge's packet distributor; the
 * class is client-only and cannot be instantiated.
 */
package com.drasarex.zandercore.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

@OnlyIn(Dist.CLIENT)
final class ClientNetworkSender {
	private ClientNetworkSender() {
	}

	static void send(CustomPacketPayload packet) {
		PacketDistributor.sendToServer(packet);
	}
}
