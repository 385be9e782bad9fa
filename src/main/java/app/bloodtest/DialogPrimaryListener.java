/*
 * Passes a click to the target picked by kind. Kind 0 runs an OptionsDialog's primary callback and
 * then dismisses the dialog. Kind 1 runs an ActionCardView's primary action. Any other kind treats
 * target as a gm.a_2 and invokes it.
 */
package app.bloodtest;

import cards.ActionCards;

// Shared click listener; the kind selects the dialog, card view or bare callback.
public final class DialogPrimaryListener implements android.view.View.OnClickListener {

    public final int kind;

    public final Object target;

    public DialogPrimaryListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View p0) {
        switch (kind) {
            case 0: {
                OptionsDialog this$0 = (OptionsDialog) target;
                this$0.onPrimaryClick.invoke();
                this$0.dismiss();
                break;
            }
            case 1: {
                ActionCards.ActionCardView this$0 = (ActionCards.ActionCardView) target;
                this$0.onPrimaryActionClick.invoke();
                break;
            }
            default: {
                // In the default branch a null target is allowed and the click then does nothing.
                if (!(((gm.a_2) target) != null)) {
                    break;
                }
                ((gm.a_2) target).invoke();
                break;
            }
        }
    }
}
