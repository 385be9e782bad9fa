/*
 * Observer that passes every value it receives, unchanged, to the Kotlin function given at
 * construction.
 */
package app.ui.state;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class StateObserver implements Observer {
    public final Function1 callback;

    public StateObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object o) {
        int defaultFlags3 = BaseFragmentVMState.DEFAULT_FLAGS3;

        Function1 callback = this.callback;
        // Fails here, before the value reaches the callback, if the observer was built with a null
        // callback.
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(o);
    }
}
