/*
 * Click handler bound to one product card and one product; a click hands the product to the card's
 * favorite callback.
 */
package app.order.view;

import android.view.View;

import com.lanrevan.provin.core.entity.Product;

import kotlin.jvm.internal.Intrinsics;

public final class ProductClickListener implements View.OnClickListener {
    public final ProductAdapter.ProductCard owner;
    public final Product product;

    public ProductClickListener(ProductAdapter.ProductCard productCard, Product product2) {
        this.owner = productCard;
        this.product = product2;
    }

    @Override
    public final void onClick(View view) {
        ProductAdapter.ProductCard productCard = this.owner;
        // The card and product are checked for null on each click, so a null captured at
        // construction fails only when the view is tapped.
        Intrinsics.checkNotNullParameter(productCard, "this$0");
        Product product2 = this.product;
        Intrinsics.checkNotNullParameter(product2, "$product");
        // The callback receives the product object itself, not an id, so it sees whatever state
        // the product had when this listener was created.
        productCard.onFavoriteClickListener.invoke(product2);
    }
}
