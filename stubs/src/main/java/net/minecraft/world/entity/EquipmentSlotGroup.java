// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.entity;

/** The equipment slots an attribute modifier applies in. */
public enum EquipmentSlotGroup {
    ANY,
    MAINHAND,
    OFFHAND,
    HAND,
    FEET,
    LEGS,
    CHEST,
    HEAD,
    ARMOR,
    BODY
}
