/*
 * Observer that forwards each emitted value to a stored Kotlin callback. The type field selects a
 * branch, but both branches invoke the same callback with the value unchanged.
 */
package app.ui.state;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.OrderBloodDetailFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DetailObserver implements Observer {
    public final Function1 callback;
    public final int type;

    public DetailObserver(int type, Function1 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object o) {
        // Type 0 uses the first branch and any other type uses the default branch, which also
        // reads a static from the detail screen class first.
        switch (this.type) {
            case 0: {
                Function1 callback = this.callback;
                // Fails before delivery if the callback passed to the constructor was null.
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                break;
            }
            default: {
                int defaultInt = OrderBloodDetailFragment.DEFAULT_INT;

                Function1 callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
            }
        }
    }
}
