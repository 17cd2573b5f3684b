// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.network.chat;

import java.util.Optional;

/** Text made of styled runs, read by visiting each run in order. */
public interface FormattedText {
    /** Hands each run to the consumer, stopping at the first non-empty result and returning it. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String content);
    }
}
