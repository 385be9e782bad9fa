/*
 * The item is fixed when the listener is made, and the clicked view is ignored.
 */
package cartitem

import android.view.View
import app.model.CartItem
import product.cart.CartItemCardBase.CartItemCard

/** The card's delete icon: hands the item to the card's delete callback. */
class CartItemDeleteClickListener(private val card: CartItemCard, private val item: CartItem) : View.OnClickListener {
    override fun onClick(view: View) = card.onDelete(item)
}
