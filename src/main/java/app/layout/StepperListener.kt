/*
 * Passes quantity stepper events to the screen. Each step reports one unit for the selected SKU
 * through the bar's callbacks, recomputes the total from the stepper's counter and refreshes
 * Continue. Reaching zero fades back to the Add button, and reaching the maximum calls
 * onMaxQuantityShowSelector.
 */
package app.layout

import app.view.QuantitySelector

class StepperListener(
    private val addToCartBar: SkuDetailView.AddToCartBar,
    private val detailView: SkuDetailView
) : QuantitySelector.QuantityChangeListener {

    override fun onZeroReached() {
        addToCartBar.showAddButton(false)
    }

    override fun onIncremented() {
        // detailView.selectSku throws here if it was never assigned.
        addToCartBar.onIteratedListener.invoke(1, detailView.selectSku)
        addToCartBar.setTotalAmount(addToCartBar.stepperView.counter)
        addToCartBar.updateContinueButton()
    }

    override fun onDecremented() {
        addToCartBar.onDeterioratedListener.invoke(1, detailView.selectSku)
        addToCartBar.setTotalAmount(addToCartBar.stepperView.counter)
        addToCartBar.updateContinueButton()
    }

    override fun onMaxReached() {
        detailView.onMaxQuantityShowSelector()
    }

    override fun onRemoveRequested() {
    }
}
