/*
 * Suppresses nested loot table entries that reference a zreinforcedtools table whose path starts
 * with inject/, whenever DrasarexCompatibilityGates reports tool treasure loot as disabled. The
 * check runs at the head of createItemStack and cancels it, so the entry adds no items. All other
 * entries behave as before.
 */
package com.drasarex.zandercore.mixin.compat;

import com.mojang.datafixers.util.Either;
import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(NestedLootTable.class)
public abstract class DrasarexNestedLootTableMixin {
    @Shadow
    @Final
    private Either<ResourceKey<LootTable>, LootTable> contents;

    @Inject(method = "createItemStack", at = @At("HEAD"), cancellable = true)
    private void zandercore$muteDisabledZrtTreasure(
            Consumer<ItemStack> output,
            LootContext context,
            CallbackInfo callback) {
        // contents holds either a table key or an inline table. left() yields the key, and an
        // inline table maps to null, so it is never muted.
        ResourceKey<LootTable> key = this.contents.left().orElse(null);
        if (key == null
                || !"zreinforcedtools".equals(key.location().getNamespace())
                || !key.location().getPath().startsWith("inject/")
                || DrasarexCompatibilityGates.toolTreasureLootEnabled()) {
            return;
        }
        callback.cancel();
    }
}
