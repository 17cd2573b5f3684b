// Stand-in for DataFixerUpper, written for zandercore's calls.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import java.util.function.Function;

/**
 * Decode-only stand-in: the host reads recipe files as gson objects and decodes them through
 * {@link #decodeJson}. Nothing in the program encodes to JSON, so there is no encoder.
 */
public abstract class MapCodec<A> {
    /** Host hook: decodes one JSON object (for recipes, the whole recipe file). */
    public abstract DataResult<A> decodeJson(JsonObject json);

    /** {@code from} is the way back for encoding, which this decode-only stand-in never does. */
    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public DataResult<S> decodeJson(JsonObject json) {
                return self.decodeJson(json).map(to);
            }
        };
    }
}
