/*
 * RxJava filter that keeps an Optional event only when its value is non-null.
 */
package util;

import common.Optional;

import io.reactivex.functions.Predicate;

/**
 * Passes only the session events that carry a screen.
 */
public final class ValueExtractor implements Predicate<Optional<?>> {
    @Override
    public boolean test(Optional<?> event) {
        return event.value != null;
    }
}
