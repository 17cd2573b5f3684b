// Stand-in for JEI, written for zandercore's calls.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.level.ItemLike;

/** Makes the drawables that recipe categories use. */
public interface IGuiHelper {
    IDrawable createDrawableItemLike(ItemLike itemLike);

    IDrawable getSlotDrawable();

    IDrawable getOutputSlot();

    IDrawable getRecipeArrow();
}
