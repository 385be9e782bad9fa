/*
 * Observer that forwards each emitted value, unchanged, to the Kotlin function given at
 * construction. The type field picks a branch. Both branches read a static from a screen class and
 * then invoke the same callback, so observers with different types deliver values alike.
 */
package app.ui.state;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVM;
import com.lanrevan.provin.presentation.ui.screen.orders.detail.OrderDetailFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BaseFragmentVMObserver implements Observer {
    public final Function1 callback;
    public final int type;

    public BaseFragmentVMObserver(int type, Function1 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object o) {
        // Type 0 takes the first branch and every other type takes the default branch; in both,
        // the callback receives o as is.
        switch (this.type) {
            case 0: {
                int defaultFlags2 = BaseFragmentVM.DEFAULT_FLAGS2;

                Function1 callback = this.callback;
                // Fails here, before the callback runs, if the observer was built with a null
                // callback.
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                break;
            }
            default: {
                boolean openPaymentDialog = OrderDetailFragment.shouldOpenPaymentDialog;
                Function1 callback = this.callback;

                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
            }
        }
    }
}
