/*
 * Finds the first product whose sku id matches and scrolls to its card; if that card is not laid
 * out, nothing happens.
 */
package cartview

import android.view.View
import app.model.CartItem
import cart.navigator.CartScreen
import com.lanrevan.provin.data.cart.CartManager

/** A cart-update row: scrolls the screen to the changed item's card when it is still listed. */
class CartChangeClickListener(
    private val item: CartItem,
    private val state: CartManager.CartItems,
    private val screen: CartScreen
) : View.OnClickListener {
    override fun onClick(view: View) {
        val index = screen.productAdapter.items.indexOfFirst { it.sku.id == item.sku.id }
        val card = screen.productGrid.layoutManager?.findViewByPosition(index) ?: return
        // The target adds the grid's top to the card's top, so a grid at 400 and a card at 250
        // scroll to 650.
        screen.scrollView.smoothScrollTo(0, screen.productGrid.top + card.top)
    }
}
