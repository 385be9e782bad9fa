/*
 * One click listener shared by four screens, with index choosing the action and target the object
 * it acts on: 0 cancels a LoginDialog, 1 runs a ProfileScreen's name action, 2 submits a
 * GuestLoginView, and any other index clears a FilterBottomSheet.
 */
package app.social.login;

import android.view.KeyEvent;
import android.view.View;

import app.login.GuestLoginView;
import app.ui.ClickDebouncer;
import app.ui.listeners.ProfileScreen;

import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter.FilterBottomSheet;

import kotlin.jvm.internal.Intrinsics;

public final class ClickDispatcher implements View.OnClickListener {

    public final int index;

    public final KeyEvent.Callback target;

    /**
     * target must be an instance of the type that index selects, or the cast in onClick throws
     * ClassCastException.
     */
    public ClickDispatcher(KeyEvent.Callback callback, int i) {
        this.index = i;
        this.target = callback;
    }

    @Override
    public final void onClick(View view) {
        final int index = this.index;
        final KeyEvent.Callback target = this.target;
        switch (index) {
            case 0:
                final LoginDialog dialog = (LoginDialog) target;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.cancel();
                return;
            case 1:
                ProfileScreen profileScreen = (ProfileScreen) target;
                int none = ProfileScreen.NONE;
                Intrinsics.checkNotNullParameter(profileScreen, "this$0");
                profileScreen.nameAction.invoke();
                return;
            case 2:
                final GuestLoginView loginView = (GuestLoginView) target;
                int defaultValue = GuestLoginView.defaultValue;
                Intrinsics.checkNotNullParameter(loginView, "this$0");
                // A click the debouncer rejects submits nothing; otherwise the current email and
                // name texts go to onSubmit in that order.
                if (ClickDebouncer.isClickAllowed(loginView.contentLayout)) {
                    String emailText = loginView.emailField.getText();
                    String nameText = loginView.nameField.getText();
                    loginView.onSubmit.invoke(emailText, nameText);
                    return;
                }
                return;
            // Every index other than 0, 1 and 2 lands here, so an unexpected index treats target
            // as a FilterBottomSheet.
            default:
                final FilterBottomSheet filterSheet = (FilterBottomSheet) target;
                int defaultIndex = FilterBottomSheet.defaultIndex;
                Intrinsics.checkNotNullParameter(filterSheet, "this$0");
                filterSheet.onClear.invoke();
                return;
        }
    }
}
