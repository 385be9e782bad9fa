package profile.viewmodel;

import android.content.DialogInterface;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileFragment;

import app.util.h_2;

/**
 * Clears editDialog on dismiss, so the fragment does not keep the closed dialog.
 * ProfileDialogDismissListener does the same for confirmDialog.
 */
public final class ProfileFragmentDismissListener implements DialogInterface.OnDismissListener {
    public final ProfileFragment fragment;

    public ProfileFragmentDismissListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int defaultValue = ProfileFragment.DEFAULT_VALUE;
        ProfileFragment owner = this.fragment;
        h_2.f(owner, "this$0");
        owner.editDialog = null;
    }
}
