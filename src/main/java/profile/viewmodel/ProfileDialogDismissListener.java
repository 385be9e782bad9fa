/*
 * When the dialog it listens to is dismissed, passes null to the fragment's setLanguageDialog; the
 * DialogInterface argument is not used, so this runs whichever dialog fires it.
 */
package profile.viewmodel;

import android.content.DialogInterface;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileDialogDismissListener implements DialogInterface.OnDismissListener {
    public final ProfileFragment fragment;

    public ProfileDialogDismissListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ProfileFragment owner = this.fragment;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.setLanguageDialog(null);
    }
}
