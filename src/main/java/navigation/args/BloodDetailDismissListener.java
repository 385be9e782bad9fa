/*
 * Drops the fragment's reference to its recommendation dialog once a dialog is dismissed. The
 * dialogInterface argument is ignored, so the field is cleared whichever dialog this listener is
 * attached to.
 */
package navigation.args;

import android.content.DialogInterface;

import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.OrderBloodDetailFragment;

import kotlin.jvm.internal.Intrinsics;

public final class BloodDetailDismissListener implements DialogInterface.OnDismissListener {
    public final OrderBloodDetailFragment fragment;

    public BloodDetailDismissListener(OrderBloodDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        OrderBloodDetailFragment owner = this.fragment;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.recommendationDialog = null;
    }
}
