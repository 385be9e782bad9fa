/*
 * Clears the fragment's deleteDialog field once the dialog is dismissed. The fragment then no
 * longer refers to a dialog that has closed.
 */
package app.deleteaccount;

import com.lanrevan.provin.presentation.ui.screen.deleteaccount.DeleteAccountFragment;

public final class DeleteDismissListener implements android.content.DialogInterface.OnDismissListener {

    public final DeleteAccountFragment fragment;

    public DeleteDismissListener(DeleteAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface p0) {
        hm.h_2.f(fragment, "this$0");
        fragment.deleteDialog = null;
    }
}
