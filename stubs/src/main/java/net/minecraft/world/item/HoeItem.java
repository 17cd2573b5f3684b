// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

/** Only its type is checked by the mod (instanceof). */
public class HoeItem extends TieredItem {
    public HoeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
