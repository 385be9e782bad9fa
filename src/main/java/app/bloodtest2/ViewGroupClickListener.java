/*
 * Click listener that routes a tap to a callback on the view group it was built with, chosen by
 * scope. Scope 0 triggers help on a blood test detail activity, 1 the password action on a profile
 * screen, and 2 close on a login view; any other value toggles mute on a video media view.
 */
package app.bloodtest2;

import android.view.View;
import android.view.ViewGroup;

import app.cart.ui.MediaCardView;
import app.ui.listeners.ProfileScreen;

import presentation.login.LoginView;

public final class ViewGroupClickListener implements View.OnClickListener {

    public final int scope;
    /**
     * This field is cast to a different class in each case, so its class must match scope or
     * onClick throws ClassCastException.
     */
    public final ViewGroup container;

    public ViewGroupClickListener(ViewGroup viewGroup, int i) {
        this.scope = i;
        this.container = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        int i = this.scope;
        ViewGroup viewGroup = this.container;
        switch (i) {
            case 0:
                BloodTestDetailActivity bloodTestDetailActivity = (BloodTestDetailActivity) viewGroup;
                hm.h_2.f(bloodTestDetailActivity, "this$0");
                bloodTestDetailActivity.onHelpClick.invoke();
                return;
            case 1:
                ProfileScreen profileScreen = (ProfileScreen) viewGroup;
                int i2 = ProfileScreen.NONE;
                hm.h_2.f(profileScreen, "this$0");
                profileScreen.passwordAction.invoke();
                return;
            case 2:
                LoginView loginView = (LoginView) viewGroup;
                int i3 = LoginView.DEFAULT_FLAGS;
                hm.h_2.f(loginView, "this$0");
                loginView.onClose.invoke();
                return;
            // Any scope other than 0, 1 or 2, including negatives, lands here.
            default:
                MediaCardView.VideoMediaView.toggleMute((MediaCardView.VideoMediaView) viewGroup);
                return;
        }
    }


}
