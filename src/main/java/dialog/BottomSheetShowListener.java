package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanrevan.provin.R;
import com.lanrevan.provin.presentation.ui.common.dialog.bottomsheetfragment.BaseBottomSheetDialogFragment;
import com.lanrevan.provin.presentation.ui.common.dialog.bottomsheetfragment.BaseBottomSheetDialogFragment.BottomSheetStateListener;

import app.util.h_2;

/**
 * When the dialog shows, finds the bottom sheet container and attaches a state listener tied to
 * the owner fragment.
 */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final Dialog dialog;
    public final BaseBottomSheetDialogFragment fragment;

    public BottomSheetShowListener(com.google.android.material.bottomsheet.b_2 sheetDialog, BaseBottomSheetDialogFragment fragment) {
        this.dialog = sheetDialog;
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int defaultValue = BaseBottomSheetDialogFragment.DEFAULT_VALUE;
        Dialog shownDialog = this.dialog;
        h_2.f(shownDialog, "$dialog");
        BaseBottomSheetDialogFragment owner = this.fragment;
        h_2.f(owner, "this$0");
        // If the view is missing or is not a FrameLayout, bottomSheet stays null.
        View view = shownDialog.findViewById(R.id.design_bottom_sheet);
        FrameLayout bottomSheet = null;
        if (view instanceof FrameLayout) {
            bottomSheet = (FrameLayout) view;
        }

        h_2.c(bottomSheet);
        // BottomSheetBehavior.from throws IllegalArgumentException if the view's layout params are
        // not CoordinatorLayout params or carry no BottomSheetBehavior.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        h_2.e(behavior, "from(bottomSheet!!)");
        behavior.C(3);
        // The listener holds both the behavior and the owner fragment.
        behavior.s(new BottomSheetStateListener(behavior, owner));
    }
}
