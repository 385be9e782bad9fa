package navigation.args;

import android.content.DialogInterface;

import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.OrderBloodDetailFragment;

import app.util.h_2;

/**
 * Clears the fragment's recommendationDialog reference on dismiss, so the fragment does not keep
 * the closed dialog.
 */
public final class BloodDetailDismissListener implements DialogInterface.OnDismissListener {
    public final OrderBloodDetailFragment fragment;

    public BloodDetailDismissListener(OrderBloodDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        OrderBloodDetailFragment owner = this.fragment;
        h_2.f(owner, "this$0");
        owner.recommendationDialog = null;
    }
}
