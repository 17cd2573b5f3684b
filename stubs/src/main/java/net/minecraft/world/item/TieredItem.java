// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

/** An item made of a tool tier. */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    public Tier getTier() {
        return tier;
    }
}
