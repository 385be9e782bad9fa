/*
 * Serves three unrelated targets from one click listener, picking the action by the kind given to
 * the constructor. Kind 0 runs a no-argument callback. Kind 1 submits the old and new password
 * texts of a ChangePasswordView. Any other kind reports the two values of a PriceRangeDialog's
 * slider.
 */
package address.listeners;

import android.view.View;

import app.ui.password.ChangePasswordView;

import com.google.android.material.slider.RangeSlider;
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter.PriceRangeDialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick, and target must have the matching type or the cast throws
     * ClassCastException: 0 needs a Function0, 1 a ChangePasswordView, and any other value a
     * PriceRangeDialog.
     */
    public final int kind;

    public final Object target;

    public SwitchClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;

        switch (i) {
            case 0:
                Function0 clickListener = (Function0) obj;
                Intrinsics.checkNotNullParameter(clickListener, "$clickListener");
                clickListener.invoke();
                return;
            case 1:
                ChangePasswordView this$0 = (ChangePasswordView) obj;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                String str2 = this$0.getOldPasswordField().getText();
                String str3 = this$0.getNewPasswordField().getText();
                this$0.onSubmit.invoke(str2, str3);
                return;
            default:
                PriceRangeDialog this$02 = (PriceRangeDialog) obj;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                RangeSlider rangeSlider = this$02.getRangeSlider();
                // The float thumb values are truncated toward zero, so a range of 10.7 to 99.9 is
                // reported as 10 and 99. The call reads indexes 0 and 1, so the slider needs at
                // least two values.
                this$02.getOnRangeChanged().invoke(Integer.valueOf((int) ((Number) rangeSlider.getValues().get(0)).floatValue()), Integer.valueOf((int) ((Number) rangeSlider.getValues().get(1)).floatValue()));
                return;
        }
    }
}
