/*
 * Click handler that passes its bound product card and product to the static
 * ProductCard.handleNotifyMeClick, ignoring which view was clicked.
 */
package app.order.view;

import android.view.View;

import com.lanrevan.provin.core.entity.Product;

public final class ProductActionClickListener implements View.OnClickListener {
    public final ProductAdapter.ProductCard owner;
    public final Product product;

    public ProductActionClickListener(ProductAdapter.ProductCard productCard, Product product2) {
        this.owner = productCard;
        this.product = product2;
    }

    @Override
    public final void onClick(View view) {
        ProductAdapter.ProductCard.handleNotifyMeClick(this.owner, this.product);
    }
}
