/*
 * Relays quantity selector events to the owning SkuCartView. Increments and decrements fire the
 * owner's callback, refresh the total from the counter's value, then rebind the selected SKU so
 * that visibility follows the new count.
 */
package app.cart.ui

import app.view.QuantitySelector

class CartQuantityListener(owner: SkuCartView) : QuantitySelector.QuantityChangeListener {

    val owner: SkuCartView = owner

    override fun onMaxReached() {
        owner.onMaxQuantityListener()
    }

    override fun onZeroReached() {
    }

    override fun onIncremented() {
        owner.onIterateToCartListener()
        val counterView = owner.counterView
        owner.setTotalAmount(counterView.counter)
        // This is skipped until the owner has had a SKU bound.
        owner.selectedSku?.let {
            owner.bindSku(it, counterView.counter, owner.categoryColor)
        }
    }

    override fun onDecremented() {
        owner.onDeteriorateToCartListener()
        val counterView = owner.counterView
        owner.setTotalAmount(counterView.counter)
        owner.selectedSku?.let {
            owner.bindSku(it, counterView.counter, owner.categoryColor)
        }
    }

    override fun onRemoveRequested() {
    }
}
