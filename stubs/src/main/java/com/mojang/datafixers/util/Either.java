// Stand-in for DataFixerUpper, written for zandercore's calls.
package com.mojang.datafixers.util;

import java.util.Optional;

/** One of two values: a left or a right. */
public abstract class Either<L, R> {
    /** The left value, or empty when this holds a right one. */
    public abstract Optional<L> left();
}
