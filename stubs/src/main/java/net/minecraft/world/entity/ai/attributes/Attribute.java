// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.entity.ai.attributes;

/** A living entity's stat (armor, attack damage ...). */
public abstract class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() { return descriptionId + "=" + defaultValue; }
}
