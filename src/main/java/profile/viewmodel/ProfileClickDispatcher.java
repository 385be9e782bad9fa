/*
 * Routes a click to a handler picked by kind: a callback on a ProfileView, one on a
 * PaymentFailedView, or the target itself run as a callback. Casts happen at click time, so a
 * target that does not fit its kind throws ClassCastException only when clicked.
 */
package profile.viewmodel;

import android.view.View;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import app.payment.PaymentFailedView;
import app.ui.card.AmountInputField;
import kotlin.jvm.functions.Function0;
import app.util.h_2;

// Shared click listener; kind selects which target's handler runs.
public final class ProfileClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * kind 0 means a ProfileView (dismiss) and 1 means a PaymentFailedView (pay again). Any other
     * value means the target is itself an Function0 callback.
     */
    public ProfileClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object owner;
        switch(this.kind) {
            case 0:
                ProfileView profileView = (ProfileView)this.target;
                h_2.f(profileView, "this$0");
                Function0 dismissClick = profileView.onDismissClick;
                dismissClick.invoke();
                break;
            case 1:
                owner = this.target;
                int failedValue = PaymentFailedView.defaultValue;
                PaymentFailedView failedView = (PaymentFailedView)owner;
                h_2.f(failedView, "this$0");
                Function0 payAgainClick = failedView.onPayAgainClickListener;
                payAgainClick.invoke();
                break;
            default:
                owner = this.target;
                int cardValue = AmountInputField.DEFAULT_VALUE;
                Function0 callback = (Function0)owner;
                // Only this branch checks for null: a null target with a fallback kind does
                // nothing, while a null callback field in the first two branches throws
                // NullPointerException on invoke.
                if (callback != null) {
                    callback.invoke();
                }
        }

    }
}
