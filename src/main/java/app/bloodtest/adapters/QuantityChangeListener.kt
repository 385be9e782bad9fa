/*
 * Relays one collection's quantity selector events to callbacks held on its cell, always passing
 * the collection's default SKU; zero and remove events do nothing.
 */
package app.bloodtest.adapters

import app.model.BloodCollection
import app.view.QuantitySelector
import com.lanrevan.provin.presentation.ui.screen.bloodtest.collection.sub.BloodCollectionCell

class QuantityChangeListener(
    private val view: BloodCollectionCell,
    private val collection: BloodCollection
) : QuantitySelector.QuantityChangeListener {

    override fun onZeroReached() {}

    override fun onRemoveRequested() {}

    override fun onMaxReached() {
        view.showMaxQuantitySelector.invoke()
    }

    override fun onDecremented() {
        // The delta is 1 in both directions; which callback fires tells the caller the direction.
        view.deterioratedListener.invoke(1, collection, collection.defaultSku)
    }

    override fun onIncremented() {
        view.iteratedListener.invoke(1, collection, collection.defaultSku)
    }
}
