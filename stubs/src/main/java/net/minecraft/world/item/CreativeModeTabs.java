// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The game's own creative tabs: here only the search tab, which lists every item of the category
 * tabs (each stack once), so it must be built after them.
 */
public final class CreativeModeTabs {
    static {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace("search"),
                CreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.search"))
                        .type(CreativeModeTab.Type.SEARCH)
                        .displayItems((parameters, output) -> {
                            List<ItemStack> listed = new ArrayList<>();
                            for (CreativeModeTab tab : allTabs()) {
                                if (tab.getType() != CreativeModeTab.Type.CATEGORY) continue;
                                for (ItemStack stack : tab.getDisplayItems()) {
                                    if (listed.stream().noneMatch(s -> ItemStack.isSameItemSameComponents(s, stack))) {
                                        listed.add(stack);
                                        output.accept(stack.copy());
                                    }
                                }
                            }
                        })
                        .build());
    }

    private CreativeModeTabs() {
    }

    /** Every registered tab, in registration order. */
    public static List<CreativeModeTab> allTabs() {
        List<CreativeModeTab> tabs = new ArrayList<>();
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tabs::add);
        return tabs;
    }
}
