/*
 * Click handler bound to one order card and one order; a click passes that order's product list to
 * the card's reorder callback and ignores the clicked view.
 */
package app.order.view;

import android.view.View;

import com.lanrevan.provin.core.entity.Order;

import kotlin.jvm.internal.Intrinsics;

public final class OrderClickListener implements View.OnClickListener {
    public final OrderCard owner;
    public final Order order;

    public OrderClickListener(OrderCard orderCard, Order order2) {
        this.owner = orderCard;
        this.order = order2;
    }

    @Override
    public final void onClick(View view) {
        OrderCard orderCard = this.owner;
        // Both captured references are checked on every click, so a null owner or order throws
        // here rather than inside the callback.
        Intrinsics.checkNotNullParameter(orderCard, "this$0");
        Order order2 = this.order;
        Intrinsics.checkNotNullParameter(order2, "$order");
        orderCard.getOnReorderClick().invoke(order2.getProducts());
    }
}
