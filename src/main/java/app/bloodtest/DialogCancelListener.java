/*
 * Passes a click to the view held in target. For kind 0 it runs an OptionsDialog's cancel callback
 * and then dismisses the dialog. For any other kind it runs an ActionCardView's secondary action
 * callback.
 */
package app.bloodtest;

import android.view.KeyEvent;

import cards.ActionCards;

// Shared click listener for the dialog and the card view.
public final class DialogCancelListener implements android.view.View.OnClickListener {

    public final int kind;

    public final KeyEvent.Callback target;

    public DialogCancelListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View p0) {
        // The target is cast only when the click arrives, so a target that does not match its kind
        // fails with ClassCastException then.
        switch (kind) {
            case 0: {
                OptionsDialog this$0 = (OptionsDialog) target;
                this$0.onCancelClick.invoke();
                this$0.dismiss();
                break;
            }
            default: {
                ActionCards.ActionCardView this$0 = (ActionCards.ActionCardView) target;
                this$0.onSecondaryActionClick.invoke();
                break;
            }
        }
    }
}
