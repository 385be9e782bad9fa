/*
 * Resets a selected add-to-cart bar to a single unit. The bar is deactivated, amount 1 is reported
 * with the owner's chosen SKU, and both the total and the counter are set to 1. The bar is then
 * refreshed.
 */
package app.layout;

import com.lanrevan.provin.core.entity.Product;

public final class SkuSelectListener implements android.view.View.OnClickListener {

    public final SkuDetailView.AddToCartBar item;

    public final SkuDetailView owner;

    public SkuSelectListener(SkuDetailView.AddToCartBar item, SkuDetailView owner) {
        this.item = item;
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View p0) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$1");
        // A bar that is not selected ignores the click entirely.
        if (item.getSelected()) {
            item.setActive(false);
            Integer amount = 1;
            Product.Sku sku = owner.selectSku;
            // If the owner has not set selectSku yet, the click throws
            // UninitializedPropertyAccessException before any callback runs.
            if (sku == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectSku");
                throw null;
            }
            item.onAmountChanged.invoke(amount, sku);
            item.setTotalAmount(1);
            int qty = 1;
            item.counter.setCount(qty);
            item.refresh();
        }
    }
}
