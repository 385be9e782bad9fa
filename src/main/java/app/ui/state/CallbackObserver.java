/*
 * Observer that passes every value it receives, unchanged, to the Kotlin function given at
 * construction.
 */
package app.ui.state;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentVM;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackObserver implements Observer {
    public final Function1 callback;

    public CallbackObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object param) {
        int NO_FLAGS = BaseBottomSheetDialogFragmentVM.NO_FLAGS;

        Function1 callback = this.callback;
        // Fails here, before the value is delivered, if the observer was built with a null
        // callback.
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(param);
    }

}
