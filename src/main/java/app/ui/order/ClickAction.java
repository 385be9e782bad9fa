/*
 * Serves as a single click listener for two screens and dispatches on kind. Kind 0 treats owner as
 * an OrderItemView and payload as its Order, and passes the order to that view's onOrderClick. Any
 * other kind forwards owner and payload to FilterBottomSheet.onOptionClick as the sheet and the
 * chosen option.
 */
package app.ui.order;

import android.view.View;
import android.view.ViewGroup;

import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter.FilterBottomSheet;

import filters.FilterEntry;

import app.util.h_2;

import model.Order;

public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final ViewGroup owner;
    public final Object payload;

    public ClickAction(ViewGroup owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object payload = this.payload;
        ViewGroup owner = this.owner;
        switch (kind) {
            case 0:
                {
                    // These casts throw ClassCastException if owner or payload does not match the
                    // kind given at construction.
                    OrderItemView orderView = (OrderItemView) owner;
                    Order order = (Order) payload;
                    h_2.f(orderView, "this$0");
                    h_2.f(order, "$order");
                    orderView.onOrderClick.invoke(order);
                    return;
                }
            // Every kind other than 0 lands here, not only 1.
            default:
                FilterBottomSheet.onOptionClick((FilterBottomSheet) owner, (FilterEntry.Option) payload);
                return;
        }
    }
}
