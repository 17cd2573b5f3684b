// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

/** Only its type is checked by the mod (instanceof). */
public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
