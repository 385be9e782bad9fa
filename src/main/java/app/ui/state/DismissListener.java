/*
 * Dismiss listener bound to a fragment. When the dialog is dismissed it checks that the stored
 * fragment reference is non-null and takes no other action.
 */
package app.ui.state;

import android.content.DialogInterface;

import com.lanrevan.provin.presentation.ui.architecture.BaseFragment;
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState;

import kotlin.jvm.internal.Intrinsics;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final BaseFragment fragment;

    /**
     * Takes a BaseFragmentVMState but stores it as a BaseFragment.
     */
    public DismissListener(BaseFragmentVMState fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int defaultFlags = BaseFragment.DEFAULT_FLAGS;
        BaseFragment fragment = this.fragment;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
    }

}
