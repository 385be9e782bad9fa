/*
 * Forwards a dialog cancel event, such as a back press, to the owning LoginDialog's own cancel,
 * the same call ClickDispatcher makes for index 0.
 */
package app.social.login;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final LoginDialog owner;

    public CancelListener(LoginDialog loginDialog) {
        this.owner = loginDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        LoginDialog dialog = this.owner;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.cancel();
    }
}
