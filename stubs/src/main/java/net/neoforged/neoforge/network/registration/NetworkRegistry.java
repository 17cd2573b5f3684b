// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Stand-in table of registered payloads, keyed by payload id; filled by PayloadRegistrar, read by PacketDistributor. */
public final class NetworkRegistry {
    /** One registered payload: its wire codec, its handler, the side it goes to and the registrar's version. */
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toClient, String version) {}

    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new LinkedHashMap<>();

    private NetworkRegistry() {}

    /** A later registration of the same id replaces the earlier one (a launcher booted twice in one JVM). */
    static void register(Entry<?> entry) {
        ENTRIES.put(entry.type().id(), entry);
    }

    /** The entry for the id, or null when no registrar named it. */
    public static Entry<?> get(ResourceLocation id) {
        return ENTRIES.get(id);
    }
}
