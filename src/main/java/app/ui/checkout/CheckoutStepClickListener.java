/*
 * Click listener tied to one StepTwoView that runs the view's onEditAddress callback.
 */
package app.ui.checkout;

import android.view.View;

import com.lanrevan.provin.presentation.ui.screen.checkout.step2.StepTwoView;

import kotlin.jvm.internal.Intrinsics;

public final /* synthetic */ class CheckoutStepClickListener implements View.OnClickListener {
    public final /* synthetic */ StepTwoView stepTwoView;

    public /* synthetic */ CheckoutStepClickListener(StepTwoView stepTwoView) {
        this.stepTwoView = stepTwoView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        StepTwoView stepTwoView = this.stepTwoView;
        // Kotlin's null check throws before onEditAddress is touched if stepTwoView is null.
        Intrinsics.checkNotNullParameter(stepTwoView, "this$0");
        stepTwoView.onEditAddress.invoke();
    }
}
