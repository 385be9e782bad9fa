/*
 * Click listener keyed by type. 0 asks FavoriteOptionsSheet to edit its favorite's name, 1 runs
 * ProfileView's account callback, and any other value runs ReminderFragment's action callback.
 * owner is cast to the class that type selects, so a mismatch throws ClassCastException on click.
 */
package app.favorite;

import android.view.KeyEvent;
import android.view.View;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import app.util.h_2;

import reminder.ReminderFragment;

public final /* synthetic */ class ProfileClickListener implements View.OnClickListener {
    public final /* synthetic */ int type;

    public final /* synthetic */ KeyEvent.Callback owner;

    public /* synthetic */ ProfileClickListener(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.owner = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        KeyEvent.Callback callback = this.owner;
        switch (type) {
            case 0:
                FavoriteOptionsSheet favoriteOptionsSheet = (FavoriteOptionsSheet) callback;
                h_2.f(favoriteOptionsSheet, "this$0");
                // favorite is read when the click happens, not when the listener is created, so
                // later changes to that field are passed on.
                favoriteOptionsSheet.onEditNameClickListener.invoke(favoriteOptionsSheet.favorite);
                return;
            case 1:
                ProfileView profileView = (ProfileView) callback;
                int profileIndex = ProfileView.DEFAULT_INDEX;
                h_2.f(profileView, "this$0");
                profileView.onAccountClickListener.invoke();
                return;
            default:
                ReminderFragment reminderFragment = (ReminderFragment) callback;
                int reminderIndex = ReminderFragment.DEFAULT_INDEX;
                h_2.f(reminderFragment, "this$0");
                reminderFragment.onActionClick.invoke();
                return;
        }
    }
}
