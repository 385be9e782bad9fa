/*
 * When the login dialog completes and the fragment is attached, finishes its activity with result
 * code -1, Activity.RESULT_OK, carrying the dialog's values as extras, or an empty Bundle when
 * values is null.
 */
package app.social.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookException;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityResultForwarder implements LoginDialog.DialogResultListener {

    public final LoginFragment owner;

    public ActivityResultForwarder(LoginFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onComplete(final Bundle values, FacebookException ex) {
        final Fragment fragment = this.owner;
        int requestCode = LoginFragment.requestCode;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Activity activity = fragment.getActivity();
        if (activity != null) {
            Intent data = new Intent();
            data.putExtras(values == null ? new Bundle() : values);
            activity.setResult(-1, data);
            activity.finish();
        }
    }
}
