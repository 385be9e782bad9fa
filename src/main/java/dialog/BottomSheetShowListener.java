/*
 * Expands a bottom-sheet dialog as soon as it is shown and attaches a state callback tied to the
 * owning fragment. The dialog and fragment are captured at construction; onShow finds the sheet's
 * container view, gets its BottomSheetBehavior, requests the expanded state and then registers the
 * callback.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanrevan.provin.R;
import com.lanrevan.provin.presentation.ui.common.dialog.bottomsheetfragment.BaseBottomSheetDialogFragment;
import com.lanrevan.provin.presentation.ui.common.dialog.bottomsheetfragment.BaseBottomSheetDialogFragment.BottomSheetStateCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final Dialog dialog;
    public final BaseBottomSheetDialogFragment fragment;

    public BottomSheetShowListener(BottomSheetDialog sheetDialog, BaseBottomSheetDialogFragment fragment) {
        this.dialog = sheetDialog;
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int defaultValue = BaseBottomSheetDialogFragment.DEFAULT_VALUE;
        Dialog shownDialog = this.dialog;
        Intrinsics.checkNotNullParameter(shownDialog, "$dialog");
        BaseBottomSheetDialogFragment owner = this.fragment;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        View view = shownDialog.findViewById(R.id.design_bottom_sheet);
        FrameLayout bottomSheet = null;
        // A missing view, or one that is not a FrameLayout, leaves bottomSheet null, which
        // checkNotNull then rejects with an exception.
        if (view instanceof FrameLayout) {
            bottomSheet = (FrameLayout) view;
        }

        Intrinsics.checkNotNull(bottomSheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        Intrinsics.checkNotNullExpressionValue(behavior, "from(bottomSheet!!)");
        // 3 is BottomSheetBehavior's expanded state. The listener runs on every show, so each show
        // adds one more callback to the same behavior.
        behavior.setState(3);
        behavior.addBottomSheetCallback(new BottomSheetStateCallback(behavior, owner));
    }
}
