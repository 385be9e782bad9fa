/*
 * Observer that forwards each emitted value, unchanged, to a stored Kotlin callback. The type
 * field chooses among three branches, 0, 1 and all others. Each branch reads a static from a
 * different screen class and then invokes the same callback, so the delivered value does not
 * depend on type.
 */
package app.ui.state;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVM;
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.BloodTestNavigatorFragment;
import com.lanrevan.provin.presentation.ui.screen.orders.detail.OrderDetailFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NavigatorObserver implements Observer {
    public final Function1 callback;
    public final int type;

    public NavigatorObserver(int type, Function1 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object o) {
        // Type 0 reads from the base view model class, type 1 reads from the blood test navigator,
        // and any other value takes the default branch.
        switch (this.type) {
            case 0: {
                int defaultFlags2 = BaseFragmentVM.DEFAULT_FLAGS2;

                Function1 callback = this.callback;
                // Each branch repeats this check, which fails before delivery if the constructor
                // received a null callback.
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                break;
            }
            case 1: {
                int initialTab = BloodTestNavigatorFragment.initialTab;

                Function1 callback = this.callback;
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
