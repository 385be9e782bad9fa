/*
 * Show listener for a bottom sheet dialog. It runs once the dialog is visible: it finds the sheet
 * container, forces the sheet expanded with no peek height and sizes it to the height the fragment
 * reports. It then attaches a BottomSheetCallback built from the sheet's behavior and the stored
 * callback. The fragment must be able to report its sheet height by the time the dialog shows.
 */
package app.ui.state;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanrevan.provin.R;
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final Dialog dialog;
    public final BaseBottomSheetDialogFragment fragment;
    public final Function0 callback;

    public BottomSheetShowListener(BottomSheetDialog dialog, BaseBottomSheetDialogFragment fragment, Function0 callback) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int flags = BaseBottomSheetDialogFragment.FLAGS;
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "$this_addExpandedBehavior");
        BaseBottomSheetDialogFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The sheet is looked up by the Material design_bottom_sheet id. If that view is missing
        // or is not a FrameLayout, bottomSheet stays null and checkNotNull fails.
        View view = dialog.findViewById(R.id.design_bottom_sheet);
        FrameLayout bottomSheet;
        if (view instanceof FrameLayout) {
            bottomSheet = (FrameLayout) view;
        } else {
            bottomSheet = null;
        }
        Intrinsics.checkNotNull(bottomSheet);
        // Expands the sheet fully and stretches it to the fragment's height.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        Intrinsics.checkNotNullExpressionValue(behavior, "from(bottomSheet!!)");
        // State 3 is BottomSheetBehavior.STATE_EXPANDED.
        behavior.setState(3);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // A peek height of 0 leaves a collapsed sheet with no visible strip.
        behavior.setPeekHeight(0);
        int height = fragment.getSheetHeight();
        // If the sheet has no layout params, the height is not applied and the null params are set
        // back unchanged.
        if (layoutParams != null) {
            layoutParams.height = height;
        }
        bottomSheet.setLayoutParams(layoutParams);
        // Expansion is requested again after the new layout params, so the last state request
        // comes after the resize.
        behavior.setState(3);
        behavior.addBottomSheetCallback(new BottomSheetCallback(behavior, callback));
    }
}
