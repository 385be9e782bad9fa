/*
 * A retry click runs the captured AddressSelectionView's onContinue callback and ignores the
 * clicked View argument.
 */
package app.checkout.step1;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class RetryClickListener implements View.OnClickListener {

    public final AddressSelectionView view;

    public RetryClickListener(AddressSelectionView addressSelectionView) {
        this.view = addressSelectionView;
    }

    @Override
    public final void onClick(View view) {
        AddressSelectionView this$0 = this.view;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getOnContinue().invoke();
    }
}
