// Stand-in for DataFixerUpper, written for zandercore's calls.
package com.mojang.datafixers.types;

/** A data-fixer type; the mod only passes null for it (BlockEntityType.Builder.build(null)). */
public abstract class Type<A> {
}
