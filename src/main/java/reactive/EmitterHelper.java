/*
 * Wraps RxJava emitter calls so that nothing is sent downstream after disposal.
 */
package reactive;

import io.reactivex.ObservableEmitter;
import io.reactivex.SingleEmitter;

/**
 * Emitter calls that send nothing once the receiver is disposed; a second error is dropped.
 */
public final class EmitterHelper {
    private EmitterHelper() {
    }

    public static void nextSafely(ObservableEmitter emitter, Object value) {
        if (!emitter.isDisposed()) {
            emitter.onNext(value);
        }
    }

    public static void completeSafely(ObservableEmitter emitter) {
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    public static void errorSafely(ObservableEmitter emitter, Throwable throwable) {
        // tryOnError drops the error once the emitter is disposed or terminated, instead of
        // passing it to the global handler set through ErrorPlugins.
        emitter.tryOnError(throwable);
    }

    public static void emitSuccess(SingleEmitter emitter, Object value) {
        // A success after disposal is dropped silently.
        if (!emitter.isDisposed()) {
            emitter.onSuccess(value);
        }
    }

    public static void emitError(SingleEmitter emitter, Throwable throwable) {
        emitter.tryOnError(throwable);
    }
}
