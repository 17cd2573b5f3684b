// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

/** Only its type is checked by the mod (instanceof). */
public class PickaxeItem extends TieredItem {
    public PickaxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
