/*
 * Routes a click to one of two view handlers: kind 0 casts target to ProfileView and runs
 * onHeaderClick, and every other kind casts it to PaymentFailedView and runs
 * onBackToHomeClickListener. Because the cast happens at click time, a target that does not match
 * its kind throws ClassCastException only when clicked.
 */
package profile.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import app.payment.PaymentFailedView;
import app.util.h_2;

// Shared click listener; kind selects which target's handler runs.
public final class ProfileGroupClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final ViewGroup target;

    public ProfileGroupClickDispatcher(ViewGroup target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0:
                ProfileView profileView = (ProfileView)this.target;
                h_2.f(profileView, "this$0");
                profileView.onHeaderClick.invoke();
                break;
            default:
                PaymentFailedView failedView = (PaymentFailedView)this.target;
                int failedValue = PaymentFailedView.defaultValue;
                h_2.f(failedView, "this$0");
                failedView.onBackToHomeClickListener.invoke();
        }

    }
}
