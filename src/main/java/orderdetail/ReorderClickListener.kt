/*
 * Hands the order's product list to OrderDetailView when the button is clicked; the clicked view
 * itself is not used.
 */
package orderdetail

import android.view.View
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.presentation.ui.screen.orders.detail.OrderDetailView

/** The order detail's Reorder button: hands the order's products to the screen's add-to-cart action. */
class ReorderClickListener(private val screen: OrderDetailView, private val detail: Order.Detail) : View.OnClickListener {
    override fun onClick(v: View) {
        // The detail was fixed when the listener was built, so a listener made for an older detail
        // sends that detail's products.
        screen.onAddToCart(detail.products)
    }
}
