/*
 * Observer whose reaction depends on type. Type 0 forwards each value to a Kotlin callback. Type 1
 * makes a profile screen update its visibility. Any other type refreshes the paging adapter of an
 * orders screen. Only type 0 uses the emitted value; the other branches treat it as a trigger.
 */
package app.ui.state;

import androidx.lifecycle.Observer;
import androidx.paging.PagingDataAdapter;

import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState;
import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileFragment;
import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;
import com.lanrevan.provin.presentation.ui.screen.orders.OrdersFragment;
import com.lanrevan.provin.presentation.ui.screen.orders.OrdersView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchingObserver implements Observer {
    public final Object target;
    public final int type;

    /**
     * The target must match the type: a Function1 for 0, a ProfileFragment for 1 and an
     * OrdersFragment for anything else; a mismatch throws ClassCastException when a value arrives.
     */
    public SwitchingObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.type) {
            case 0: {
                Function1 callback = (Function1) target;
                int defaultFlags = BaseBottomSheetDialogFragmentState.NO_FLAGS2;

                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(object);
                break;
            }
            case 1: {
                ProfileFragment fragment = (ProfileFragment) target;
                int defaultFlags = ProfileFragment.FLAGS;

                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // Nothing happens when the fragment has no root view.
                ProfileView view = (ProfileView) fragment.rootView;
                if (view != null) {
                    view.updateVisibility();
                }
                break;
            }
            // Every type other than 0 and 1 lands here and reaches the orders screen.
            default:
            case 2: {
                OrdersFragment fragment = (OrdersFragment) target;
                int STATE_CODE = OrdersFragment.STATE_CODE;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                OrdersView view = (OrdersView) fragment.rootView;
                if (view != null) {
                    // The refresh runs only when the root view exists and already has an adapter;
                    // in all other cases the emission is ignored.
                    PagingDataAdapter adapter = view.getRecyclerAdapter();
                    if (adapter != null) {
                        adapter.refresh();
                    }
                }
                break;
            }
        }
    }
}
