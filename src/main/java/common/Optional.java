/*
 * Holds one value, possibly null, fixed when the wrapper is constructed.
 */
package common;

/**
 * A value that may be absent (null): what a step of the SDK hands on when it may have nothing.
 */
public final class Optional<T> {
    public final T value;

    public Optional(T value) {
        this.value = value;
    }
}
