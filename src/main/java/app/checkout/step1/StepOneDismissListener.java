/*
 * Dismiss listener whose only effect is a non-null check on the captured StepOneFragment. It reads
 * nothing from the dialog and changes no state.
 */
package app.checkout.step1;

import android.content.DialogInterface;

import com.lanrevan.provin.presentation.ui.screen.checkout.step1.StepOneFragment;

import kotlin.jvm.internal.Intrinsics;

public final class StepOneDismissListener implements DialogInterface.OnDismissListener {

    public final StepOneFragment fragment;

    public StepOneDismissListener(StepOneFragment stepOneFragment) {
        this.fragment = stepOneFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = StepOneFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
    }
}
