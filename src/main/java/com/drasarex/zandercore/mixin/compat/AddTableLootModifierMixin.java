/*
 * Short-circuits NeoForge's AddTableLootModifier for any loot table in the zreinforcedtools
 * namespace while the tool treasure loot gate is off. In that case the loot generated so far
 * passes through unchanged instead of getting that table's rolls added. Other tables run the
 * modifier normally, and so do all tables while the gate is on.
 */
package com.drasarex.zandercore.mixin.compat;

import com.drasarex.zandercore.config.DrasarexCompatibilityGates;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.AddTableLootModifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AddTableLootModifier.class, remap = false)
public abstract class AddTableLootModifierMixin {
    @Inject(method = "doApply", at = @At("HEAD"), cancellable = true, remap = false)
    private void zandercore$muteZrtSpecialLoot(ObjectArrayList<ItemStack> generatedLoot, LootContext context, CallbackInfoReturnable<ObjectArrayList<ItemStack>> cir) {
        // The double cast through Object lets the mixin reach the target's own accessors, since at
        // runtime this is the AddTableLootModifier instance.
        AddTableLootModifier self = (AddTableLootModifier) (Object) this;
        ResourceLocation tableId = self.table().location();
        if (tableId != null && "zreinforcedtools".equals(tableId.getNamespace()) && !DrasarexCompatibilityGates.toolTreasureLootEnabled()) {
            // Setting the return value at HEAD ends doApply before the extra table is rolled, so
            // the caller gets back its own list untouched.
            cir.setReturnValue(generatedLoot);
        }
    }
}
