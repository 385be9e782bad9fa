/*
 * Forwards a click to the profile view's onBackClick callback; the clicked view is ignored, so the
 * listener does the same thing whichever view it is set on.
 */
package profile.viewmodel;

import android.view.View;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import app.util.h_2;

public final class ProfileViewClickListener implements View.OnClickListener {
    public final ProfileView profileView;

    public ProfileViewClickListener(ProfileView profileView) {
        this.profileView = profileView;
    }

    @Override
    public final void onClick(View view) {
        ProfileView owner = this.profileView;
        h_2.f(owner, "this$0");
        owner.onBackClick.invoke();
    }
}
