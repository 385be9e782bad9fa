/*
 * Forwards a switch's new checked state to the profile view's onNotificationsChanged callback; the
 * button that changed is not used.
 */
package profile.viewmodel;

import android.widget.CompoundButton;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import app.util.h_2;

public final class ProfileCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ProfileView profileView;

    public ProfileCheckedChangeListener(ProfileView profileView) {
        this.profileView = profileView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ProfileView owner = this.profileView;
        h_2.f(owner, "this$0");
        owner.onNotificationsChanged.invoke(isChecked);
    }
}
