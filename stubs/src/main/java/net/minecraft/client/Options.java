// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client;

/** The options the mod reads, at the game's defaults. */
public class Options {
    private static final int KEY_E = 69;

    public final KeyMapping keyInventory = new KeyMapping("key.inventory", KEY_E, "key.categories.inventory");
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final OptionInstance<Boolean> operatorItemsTab = new OptionInstance<>(false);

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    /** "Operator Items Tab", off by default. */
    public OptionInstance<Boolean> operatorItemsTab() {
        return operatorItemsTab;
    }
}
