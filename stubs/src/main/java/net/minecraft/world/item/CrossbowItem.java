// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

/** Only its type is checked by the mod (instanceof). */
public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
