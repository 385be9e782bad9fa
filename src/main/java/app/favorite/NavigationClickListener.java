/*
 * Click listener shared by four screens, where type picks the action. 0 runs
 * FavoriteOptionsSheet's select callback, 1 runs ProfileView's orders callback, and 2 runs
 * PendingPaymentView's pay-again callback. Any other value toggles NotifyMeView. owner must be the
 * class that type selects, or the cast in onClick throws ClassCastException.
 */
package app.favorite;

import android.view.KeyEvent;
import android.view.View;

import app.ui.card.NotifyMeView;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import app.util.h_2;

import orders.PendingPaymentView;

public final /* synthetic */ class NavigationClickListener implements View.OnClickListener {
    public final /* synthetic */ int type;

    public final /* synthetic */ KeyEvent.Callback owner;

    public /* synthetic */ NavigationClickListener(KeyEvent.Callback callback, int type) {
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
                favoriteOptionsSheet.onSelectClickListener.invoke();
                return;
            case 1:
                ProfileView profileView = (ProfileView) callback;
                int profileIndex = ProfileView.DEFAULT_INDEX;
                h_2.f(profileView, "this$0");
                profileView.onOrdersClickListener.invoke();
                return;
            case 2:
                PendingPaymentView pendingPaymentView = (PendingPaymentView) callback;
                int pendingIndex = PendingPaymentView.DEFAULT_INDEX;
                h_2.f(pendingPaymentView, "this$0");
                pendingPaymentView.onPayAgain.invoke();
                return;
            // Every type other than 0 to 2 lands here, so an unexpected type reaches the
            // NotifyMeView cast.
            default:
                NotifyMeView notifyMeView = (NotifyMeView) callback;
                int notifyState = NotifyMeView.DEFAULT_STATE;
                h_2.f(notifyMeView, "this$0");
                // The state flips before anything is notified, so the view and onCheckChange both
                // get the new value; for example, unchecked becomes checked and true is passed on.
                boolean checked = !notifyMeView.checked;
                notifyMeView.setChecked(checked);
                notifyMeView.onCheckChange.invoke(checked);
                return;
        }
    }
}
