// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

/** Only its type is checked by the mod (instanceof). */
public class AxeItem extends TieredItem {
    public AxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
