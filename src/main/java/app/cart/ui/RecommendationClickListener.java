/*
 * Forwards a click on a recommendation item to the owner's recommendation callback, passing the
 * Recommendation captured at construction. The callback is fetched from the owner on every click,
 * so whichever callback the owner holds at click time is the one that runs.
 */
package app.cart.ui;

import android.view.View;

import com.lanrevan.provin.core.entity.Product;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendationClickListener implements View.OnClickListener {
    public final RecommendationItemView owner;
    public final Product.ProductDetail.Recommendation recommendation;

    public RecommendationClickListener(RecommendationItemView owner, Product.ProductDetail.Recommendation recommendation) {
        this.owner = owner;
        this.recommendation = recommendation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // A null owner or recommendation throws here, before the callback is looked up.
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        Intrinsics.checkNotNullParameter(this.recommendation, "$recommendation");
        this.owner.getOnRecommendationClickListener().invoke(this.recommendation);
    }
}
