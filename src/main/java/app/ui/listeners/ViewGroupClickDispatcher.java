/*
 * Routes a click to one of four views, picked by kind: each branch casts target to the view type
 * for that kind and runs a callback stored on it. The cast happens at click time, so a kind that
 * does not match the target's type throws ClassCastException only when clicked.
 */
package app.ui.listeners;

import android.view.View;
import android.view.ViewGroup;

import app.cart.ui.MediaCardView;
import app.login.GuestLoginView;
import com.lanrevan.provin.presentation.ui.screen.selectlangueage.SelectLanguageView;
import kotlin.jvm.functions.Function0;
import app.util.h_2;

// Shared click listener; kind selects which target's handler runs.
public final class ViewGroupClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final ViewGroup target;

    public ViewGroupClickDispatcher(ViewGroup target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Function0 callback;
        ViewGroup group;
        int staticValue;
        switch(this.kind) {
            // kind 0 runs the ProfileScreen's mobileAction; a null callback field throws
            // NullPointerException on invoke.
            case 0:
                group = this.target;
                h_2.f(group, "this$0");
                Function0 mobileAction = ((ProfileScreen)group).mobileAction;
                mobileAction.invoke();
                break;
            case 1:
                group = this.target;
                staticValue = GuestLoginView.DEFAULT_ANIMATION_RES;
                h_2.f(group, "this$0");
                Function0 guestClick = ((GuestLoginView)group).onGuestClick;
                guestClick.invoke();
                break;
            // kind 2 passes the target to a static togglePlay method instead of invoking a stored
            // callback.
            case 2:
                MediaCardView.VideoMediaView.togglePlay((MediaCardView.VideoMediaView)this.target);
                break;
            // Every kind other than 0, 1 and 2, negative values included, lands here and runs the
            // SelectLanguageView's onContinue.
            default:
                group = this.target;
                staticValue = SelectLanguageView.CONTENT_PAGE;
                SelectLanguageView languageView = (SelectLanguageView)group;
                h_2.f(languageView, "this$0");
                callback = languageView.onContinue;
                callback.invoke();
        }

    }
}
