// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.entity;

/**
 * Slots carry only a name here, with no type or index.
 */
public enum EquipmentSlot {
    MAINHAND("mainhand"),
    OFFHAND("offhand"),
    FEET("feet"),
    LEGS("legs"),
    CHEST("chest"),
    HEAD("head"),
    BODY("body");

    private final String name;

    EquipmentSlot(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
