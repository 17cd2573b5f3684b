package com.drasarex.zandercore.network;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_8710;

/**
 * Client-side only; call it from client code paths, never from common or server code.
 */
@Environment(EnvType.CLIENT)
final class ClientNetworkSender {
	private ClientNetworkSender() {
	}

	static void send(class_8710 packet) {
		ClientPlayNetworking.send(packet);
	}
}
