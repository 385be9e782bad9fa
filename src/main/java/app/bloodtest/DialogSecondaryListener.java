/*
 * Passes a click to its target. Kind 0 runs an OptionsDialog's secondary callback and then
 * dismisses the dialog. Any other kind invokes target as a gm.a_2, but only when it is not null.
 */
package app.bloodtest;

public final class DialogSecondaryListener implements android.view.View.OnClickListener {

    public final int kind;

    public final Object target;

    public DialogSecondaryListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View p0) {
        switch (kind) {
            case 0: {
                OptionsDialog this$0 = (OptionsDialog) target;
                this$0.onSecondaryClick.invoke();
                this$0.dismiss();
                break;
            }
            default: {
                if (!(((gm.a_2) target) != null)) {
                    break;
                }
                ((gm.a_2) target).invoke();
                break;
            }
        }
    }
}
