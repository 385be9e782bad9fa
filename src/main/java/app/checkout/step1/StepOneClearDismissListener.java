/*
 * When its dialog is dismissed, sets the StepOneFragment's deleteDialog field to null. The
 * fragment then no longer keeps a reference to a dialog that has already closed.
 */
package app.checkout.step1;

import android.content.DialogInterface;

import com.lanrevan.provin.presentation.ui.screen.checkout.step1.StepOneFragment;

import kotlin.jvm.internal.Intrinsics;

public final class StepOneClearDismissListener implements DialogInterface.OnDismissListener {

    public final StepOneFragment fragment;

    public StepOneClearDismissListener(StepOneFragment stepOneFragment) {
        this.fragment = stepOneFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        StepOneFragment this$0 = this.fragment;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.deleteDialog = null;
    }
}
