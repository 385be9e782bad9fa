/*
 * Forwards quantity selector events for one cart row to its card. Increments and decrements send a
 * single-count copy of the item, removal sends the item itself, and the zero and max events are
 * ignored.
 */
package product.cart

import app.model.CartItem
import app.view.QuantitySelector
import product.cart.CartItemCardBase.CartItemCard

class CartItemCallbacks(private val card: CartItemCard, private val product: CartItem) :
    QuantitySelector.QuantityChangeListener {
    override fun onIncremented() {
        card.onIncrease(CartItem.copyWithOneCount(product))
    }

    override fun onDecremented() {
        card.onDecrease(CartItem.copyWithOneCount(product))
    }

    override fun onZeroReached() {}

    override fun onMaxReached() {}
    override fun onRemoveRequested() {
        card.onDelete(product)
    }
}
