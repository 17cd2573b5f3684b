// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.inventory.tooltip;

/** Data for an image drawn inside an item's tooltip. */
public interface TooltipComponent {
}
