/*
 * Passes a click to the view or function held in target. Kind 0 sends the current explanation text
 * of a DeleteAccountView to its explanation-changed callback. Kind 1 runs a ProductDetailView's
 * tertiary action. Any other kind invokes target as a Kotlin Function0.
 */
package app.deleteaccount;

import com.lanrevan.provin.presentation.ui.screen.productdetail.ProductDetailView;

// Shared click listener; the kind selects the target view or callback.
public final class ButtonClickListener implements android.view.View.OnClickListener {

    public final int kind;

    public final Object target;

    public ButtonClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View p0) {
        switch (kind) {
            case 0: {
                DeleteAccountView this$0 = (DeleteAccountView) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
                android.widget.EditText editText = this$0.explanationInput;
                // The value stays null when the EditText returns no Editable, so the explanation
                // callback must accept null.
                String value = null;
                // getText() is called twice, once for the null test and once for the read.
                if ((editText.getText() != null)) {
                    value = editText.getText().toString();
                }
                this$0.getOnExplanationChanged().invoke(value);
                break;
            }
            case 1: {
                ProductDetailView this$0 = (ProductDetailView) target;
                this$0.getOnTertiaryAction().invoke();
                break;
            }
            default: {
                ((kotlin.jvm.functions.Function0) target).invoke();
                break;
            }
        }
    }
}
