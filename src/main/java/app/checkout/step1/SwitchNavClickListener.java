/*
 * Routes clicks to one of two screens, both held as ListStateScreen, and the choice depends on
 * kind. Kind 0 runs an AddressSelectionView's onAddAddress callback. Any other kind runs a
 * CartScreen's onShopNow callback.
 */
package app.checkout.step1;

import android.view.View;

import cart.navigator.CartScreen;

import kotlin.jvm.internal.Intrinsics;

import app.ui.card.ContentScreen.StateScreen.ListStateScreen;

public final class SwitchNavClickListener implements View.OnClickListener {

    /**
     * Must match target's runtime type: 0 needs an AddressSelectionView and anything else a
     * CartScreen, or the cast throws ClassCastException.
     */
    public final int kind;

    public final ListStateScreen target;

    public SwitchNavClickListener(ListStateScreen listStateScreen, int i) {
        this.kind = i;
        this.target = listStateScreen;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        ListStateScreen listStateScreen = this.target;

        switch (i) {
            case 0:
                AddressSelectionView addressSelectionView = (AddressSelectionView) listStateScreen;
                Intrinsics.checkNotNullParameter(addressSelectionView, "this$0");
                addressSelectionView.onAddAddress.invoke();
                return;
            default:
                CartScreen cartScreen = (CartScreen) listStateScreen;
                int i2 = CartScreen.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(cartScreen, "this$0");
                cartScreen.onShopNow.invoke();
                return;
        }
    }
}
