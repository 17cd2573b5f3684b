// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The server's player. Where the game sends packets to its client, this reaches the client
 * player of the same UUID (Minecraft.getInstance().player) directly: opening and closing menus,
 * and the menu link that broadcastChanges copies through.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** Host hook: the chat and action-bar lines sent to this player, in order. */
    public final List<Component> receivedMessages = new ArrayList<>();
    /** Host hook: custom statistics awarded to this player. */
    public final Map<ResourceLocation, Integer> customStats = new HashMap<>();
    private int containerCounter;
    private boolean disconnected;

    /** Host constructor: a player at the world origin of the level. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.server = server;
    }

    /** The client's player for this one, or null when no client plays it. */
    @Nullable
    private Player clientPlayer() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null) return null;
        return minecraft.player.getUUID().equals(getUUID()) ? minecraft.player : null;
    }

    /**
     * Opens the provider's menu: the server menu from the provider, the extra data written by the
     * writer, then on the client the menu from its MenuType's factory reading that data and the
     * screen registered for the type. Empty when the provider made no menu.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        extraDataWriter.accept(buf);
        containerMenu = menu;
        Player client = clientPlayer();
        if (client != null) {
            byte[] sent = new byte[buf.readableBytes()];
            buf.readBytes(sent);
            RegistryFriendlyByteBuf received = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(sent), client.level().registryAccess());
            openOnClient(client, menu.getType(), menu.containerId, provider.getDisplayName(), received);
            menu.remoteMenu = client.containerMenu;
        }
        menu.broadcastFullState();
        return OptionalInt.of(containerCounter);
    }

    private static <T extends AbstractContainerMenu> void openOnClient(Player client, MenuType<T> type, int id,
                                                                       Component title, RegistryFriendlyByteBuf data) {
        client.containerMenu = type.create(id, client.getInventory(), data);
        MenuScreens.create(type, Minecraft.getInstance(), id, title);
    }

    /** Links the inventory menu to the client player's and sends its whole content (login). */
    public void initInventoryMenu() {
        Player client = clientPlayer();
        if (client != null) inventoryMenu.remoteMenu = client.inventoryMenu;
        inventoryMenu.broadcastFullState();
    }

    /** Closes the open menu on both sides. */
    @Override
    public void closeContainer() {
        int id = containerMenu.containerId;
        doCloseContainer();
        Player client = clientPlayer();
        Minecraft minecraft = Minecraft.getInstance();
        if (client != null && id != 0 && client.containerMenu.containerId == id) {
            client.containerMenu = client.inventoryMenu;
            minecraft.setScreen(null);
        }
    }

    /**
     * The server half of closing (what the client's close request runs): removed,
     * PlayerContainerEvent.Close, then back to the inventory.
     */
    public void doCloseContainer() {
        AbstractContainerMenu menu = containerMenu;
        menu.removed(this);
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, menu));
        menu.remoteMenu = null;
        containerMenu = inventoryMenu;
    }

    /** One tick: a menu no longer valid closes, the open menu sends its changes, then PlayerTickEvent.Post. */
    public void tick() {
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    public int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        receivedMessages.add(message);
        System.out.println((actionBar ? "[Action bar] " : "[Chat] ") + message.getString());
    }

    @Override
    public void awardStat(ResourceLocation stat) {
        customStats.merge(stat, 1, Integer::sum);
    }

    /** The player left: later menu clean-up drops items instead of returning them. */
    public void disconnect() {
        disconnected = true;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }
}
