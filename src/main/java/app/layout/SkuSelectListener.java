package app.layout;

import com.lanrevan.provin.core.entity.Product;

public final class SkuSelectListener implements android.view.View.OnClickListener {

    public final SkuSelectionView.SkuRowView item;

    public final SkuSelectionView owner;

    public SkuSelectListener(SkuSelectionView.SkuRowView item, SkuSelectionView owner) {
        this.item = item;
        this.owner = owner;
    }

    @Override
    public final void onClick(android.view.View p0) {
        hm.h_2.f(item, "this$0");
        hm.h_2.f(owner, "this$1");
        // Only a selected row reacts. It is deactivated, and its amount, total and counter are
        // reset to 1.
        if (item.selected) {
            item.setActive(false);
            Integer amount = 1;
            Product.Sku sku = owner.selectSku;
            // An unset selectSku ends in an exception after the row was deactivated, with amount
            // and counter left as they were.
            if (sku == null) {
                hm.h_2.m("selectSku");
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
