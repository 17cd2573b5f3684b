// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.IContainerFactory;

/** A registered kind of menu: how the client builds its side of it. */
public class MenuType<T extends AbstractContainerMenu> implements IMenuTypeExtension<T> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory playerInventory) {
        return constructor.create(containerId, playerInventory);
    }

    /** NeoForge: builds the menu reading the extra data the server wrote when opening it. */
    @Override
    public T create(int containerId, Inventory playerInventory, @Nullable RegistryFriendlyByteBuf extraData) {
        if (constructor instanceof IContainerFactory<T> factory) {
            return factory.create(containerId, playerInventory, extraData);
        }
        return constructor.create(containerId, playerInventory);
    }

    @Override
    public String toString() {
        return "MenuType{" + BuiltInRegistries.MENU.getKey(this) + "}";
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
