/*
 * Runs one stored Function0 on each click, with the branch chosen by the type given at
 * construction. Type 0 and every other value invoke the same callback. They differ only in the
 * label passed to h_2.f and in the default branch's read of SavedStateCellView.state before the
 * call.
 */
package app.cart.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

import app.util.h_2;

import views.SavedStateCellView;

public final class ButtonClickListener implements View.OnClickListener {
    public final int type;
    public final Function0 listener;

    public ButtonClickListener(Function0 listener, int type) {
        this.type = type;
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any type other than 0, negative values included, takes the default branch.
        switch (this.type) {
            case 0:
                {
                    h_2.f(this.listener, "$onFavoriteClickListener");
                    // The callback's return value is ignored in both branches.
                    this.listener.invoke();
                    return;
                }
            default:
                {
                    // reading the field makes sure its class is initialized
                    int state = SavedStateCellView.state;
                    h_2.f(this.listener, "$onActionButtonClickListener");
                    this.listener.invoke();
                    return;
                }
        }
    }
}
