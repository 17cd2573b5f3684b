/*
 * Screens the reinforced-swords vanilla anvil handler by the item in the anvil's right slot. While
 * the sword hearts gate is off, paths ending in _heart and the sharpening_stone stop the handler.
 * While the sword forge gate is off, paths starting with forge_stone_ stop it. Any other catalyst
 * lets the handler run normally.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.reinforced.swords.handler.VanillaAnvilHandler", remap = false)
public abstract class SwordAnvilHandlerMixin {
    @Inject(method = "onAnvilUpdate", at = @At("HEAD"), cancellable = true, remap = false)
    private static void zandercore$filterSwordSystems(AnvilUpdateEvent event, CallbackInfo ci) {
        ItemStack catalyst = event.getRight();
        if (catalyst == null || catalyst.isEmpty()) {
            // An empty right slot has no catalyst to gate, so the handler runs.
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(catalyst.getItem());
        if (id == null || !"zreinforcedswords".equals(id.getNamespace())) {
            // Items outside zreinforcedswords are never blocked here.
            return;
        }
        String path = id.getPath();
        if ((path.endsWith("_heart") || path.equals("sharpening_stone")) && !DrasarexCompatibilityGates.swordHeartsEnabled()) {
            ci.cancel();
        }
        // The checks do not depend on each other; a second cancel call only sets the same
        // cancelled state again.
        if (path.startsWith("forge_stone_") && !DrasarexCompatibilityGates.swordForgeEnabled()) {
            ci.cancel();
        }
    }
}
