/*
 * Passes a login dialog's completion, with its result bundle and any FacebookException, straight
 * to the owning LoginFragment's handleDialogResult; unlike ActivityResultForwarder it sets no
 * activity result itself.
 */
package app.social.login;

import android.os.Bundle;

import com.facebook.FacebookException;

import kotlin.jvm.internal.Intrinsics;

public final class ResultForwarder implements LoginDialog.DialogResultListener {

    public final LoginFragment owner;

    public ResultForwarder(LoginFragment loginFragment) {
        this.owner = loginFragment;
    }

    @Override
    public final void onComplete(Bundle bundle, FacebookException facebookException) {
        LoginFragment fragment = this.owner;
        int requestCode = LoginFragment.requestCode;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.handleDialogResult(bundle, facebookException);
    }
}
