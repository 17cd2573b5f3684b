/*
 * Registers the menu types for the compression table and the reinforced crafting table under the
 * zandercore namespace. Each factory reads a BlockPos from the extra data buffer that arrives when
 * the menu is opened and builds the menu at that position. Short aliases point to the same
 * holders.
 */
package com.drasarex.zandercore.registry;

import com.drasarex.zandercore.menu.CompressionMenu;
import com.drasarex.zandercore.menu.ReinforcedCraftingMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenuTypes {
    /**
     * Holds only static registrations, so instances are never needed.
     */
    private ModMenuTypes() {}

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "zandercore");

    /**
     * IMenuTypeExtension.create makes a factory that receives the opening buffer, so whoever opens
     * this menu must write the BlockPos first, or readBlockPos reads the wrong bytes.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CompressionMenu>> COMPRESSION_MENU =
            MENUS.register("compression_menu", () ->
                    IMenuTypeExtension.create((windowId, inv, buf) -> {
                        BlockPos pos = buf.readBlockPos();
                        return new CompressionMenu(windowId, inv, pos);
                    })
            );

    // Alias of COMPRESSION_MENU
    public static final DeferredHolder<MenuType<?>, MenuType<CompressionMenu>> COMPRESSION = COMPRESSION_MENU;

    public static final DeferredHolder<MenuType<?>, MenuType<ReinforcedCraftingMenu>> REINFORCED_CRAFTING_MENU =
            MENUS.register("reinforced_crafting_menu", () ->
                    IMenuTypeExtension.create((windowId, inv, buf) -> {
                        // Reads the position in the same way as the compression menu, so the
                        // opener of this menu must also write a BlockPos into the buffer.
                        BlockPos pos = buf.readBlockPos();
                        return new ReinforcedCraftingMenu(windowId, inv, pos);
                    })
            );

    // Alias (short name)
    public static final DeferredHolder<MenuType<?>, MenuType<ReinforcedCraftingMenu>> REINFORCED_CRAFTING =
            REINFORCED_CRAFTING_MENU;

    /**
     * Must be given the mod event bus during mod construction so that both menu types are in place
     * before any menu is opened.
     */
    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }
}
