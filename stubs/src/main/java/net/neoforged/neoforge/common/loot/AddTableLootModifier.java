// Stand-in for NeoForge, written for zandercore's calls.
package net.neoforged.neoforge.common.loot;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

/** A global loot modifier that rolls one more table into the generated loot (a mixin target). */
public class AddTableLootModifier {
    private final ResourceKey<LootTable> table;

    public AddTableLootModifier(ResourceKey<LootTable> table) {
        this.table = table;
    }

    public ResourceKey<LootTable> table() {
        return table;
    }
}
