/*
 * Maps a session event to its Context by reading the wrapped field directly, with no check for
 * null.
 */
package common;

import android.content.Context;

import io.reactivex.functions.Function;

/**
 * Unwraps a session event into the screen it carries.
 */
public final class ValueMapper implements Function<Optional<Context>, Context> {
    @Override
    public Context apply(Optional<Context> event) {
        return event.value;
    }
}
