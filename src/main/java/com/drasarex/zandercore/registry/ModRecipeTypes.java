/*
 * Creates three recipe types in the "zandercore" namespace through one deferred register, which
 * keeps their suppliers until register(bus) attaches it to a mod event bus. Two of the types carry
 * crafting recipes and one carries smithing recipes.
 */
package com.drasarex.zandercore.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeTypes {
    /**
     * Holds only static registrations, so it is never instantiated.
     */
    private ModRecipeTypes() {}

    /**
     * In each entry the name given to the register and the path given to simple are the same
     * string, so a type's id matches its registry key.
     */
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
        DeferredRegister.create(Registries.RECIPE_TYPE, "zandercore");

    public static final DeferredHolder<RecipeType<?>, RecipeType<CraftingRecipe>> REINFORCED_CRAFTING =
        RECIPE_TYPES.register("reinforced_crafting",
            () -> RecipeType.<CraftingRecipe>simple(ResourceLocation.fromNamespaceAndPath("zandercore", "reinforced_crafting"))
        );

    public static final DeferredHolder<RecipeType<?>, RecipeType<CraftingRecipe>> COMPRESSION =
        RECIPE_TYPES.register("compression",
            () -> RecipeType.<CraftingRecipe>simple(ResourceLocation.fromNamespaceAndPath("zandercore", "compression")));

    // Custom smithing recipe type for repair
    public static final DeferredHolder<RecipeType<?>, RecipeType<net.minecraft.world.item.crafting.SmithingRecipe>> REPAIR_SMITHING =
            RECIPE_TYPES.register("repair_smithing",
                    () -> net.minecraft.world.item.crafting.RecipeType.<net.minecraft.world.item.crafting.SmithingRecipe>simple(
                            ResourceLocation.fromNamespaceAndPath("zandercore", "repair_smithing")
                    )
            );


    /**
     * Must run before the registry event fires; until then the three holders are not bound to a
     * value.
     */
    public static void register(IEventBus bus) {
        RECIPE_TYPES.register(bus);
    }
}
