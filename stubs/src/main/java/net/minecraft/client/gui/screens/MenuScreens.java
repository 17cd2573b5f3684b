// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Screen constructors by menu type, filled through RegisterMenuScreensEvent. */
public class MenuScreens {
    private static final Logger LOGGER = LoggerFactory.getLogger(MenuScreens.class);
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {}

    /** Host (RegisterMenuScreensEvent): one constructor per menu type. */
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.putIfAbsent(type, constructor) != null) {
            throw new IllegalStateException("Duplicate screen registration for " + type);
        }
    }

    /**
     * Host hook: builds the screen registered for this menu type over the client player's current
     * menu (already set by ServerPlayer.openMenu) and shows it.
     */
    public static void create(MenuType<?> type, Minecraft minecraft, int containerId, Component title) {
        ScreenConstructor<?, ?> constructor = SCREENS.get(type);
        if (constructor == null) {
            LOGGER.warn("Failed to create screen for menu type: {}", type);
            return;
        }
        if (minecraft.player == null || minecraft.player.containerMenu.containerId != containerId) {
            LOGGER.warn("No open client menu with id {} for {}", containerId, type);
            return;
        }
        open(constructor, minecraft, title);
    }

    @SuppressWarnings("unchecked")
    private static <T extends AbstractContainerMenu, U extends Screen> void open(
            ScreenConstructor<T, U> constructor, Minecraft minecraft, Component title) {
        T menu = (T) minecraft.player.containerMenu;
        minecraft.setScreen(constructor.create(menu, minecraft.player.getInventory(), title));
    }

    /**
     * U is bounded by Screen alone here (register still asks for Screen & MenuAccess): with the
     * intersection on the interface, javac cannot type the mod's implicit lambdas.
     */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
