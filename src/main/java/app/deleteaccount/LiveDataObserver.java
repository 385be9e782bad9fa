/*
 * Adapts a Kotlin one-argument function into a LiveData Observer and passes each changed value to
 * it as it is.
 */
package app.deleteaccount;

import androidx.lifecycle.Observer;

public final class LiveDataObserver implements Observer {

    public final kotlin.jvm.functions.Function1 callback;

    public LiveDataObserver(kotlin.jvm.functions.Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object p0) {
        // A null callback is caught here, on the first change, not at construction.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(p0);
    }
}
