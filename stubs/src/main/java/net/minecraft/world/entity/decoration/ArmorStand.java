// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.entity.decoration;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An armor stand holding one stack per equipment slot. */
public class ArmorStand extends LivingEntity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private boolean showArms;

    public ArmorStand(Level level, double x, double y, double z) {
        super(level);
        setPos(x, y, z);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public void setShowArms(boolean showArms) { this.showArms = showArms; }
}
