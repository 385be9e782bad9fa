/*
 * Base class for a minus/count/plus stepper. Subclasses supply the frame size, the icons and the
 * enabled styling. Clicks call decrement or increment, which change counter and then notify the
 * QuantityChangeListener. The counter setter is the single place that refreshes the text and the
 * enabled state of both buttons, so every change should go through it.
 */
package app.view

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.card.CounterTextView
import com.lanrevan.provin.presentation.component.IconView
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams

abstract class QuantitySelector(context: Context) : FrameLayout(context) {
    // null means the counter has no upper limit
    var maxQuantity: Int? = null

    /**
     * The setter runs onCounterUpdated, then the label, then the button states. The plus button is
     * disabled only at exactly maxQuantity and the minus button only at 0. The initial 0 doesn't
     * run the setter, so the label stays empty until setCount or setMax.
     */
    var counter: Int = 0
        set(count) {
            field = count
            onCounterUpdated(count)
            counterTextView.text = count.toString()
            setPositiveEnabled(maxQuantity == null || count != maxQuantity)
            setNegativeEnabled(count != minimumQuantity)
        }

    interface QuantityChangeListener {
        fun onIncremented()
        fun onDecremented()
        fun onZeroReached()
        fun onMaxReached()
        fun onRemoveRequested()
    }

    val quantitySelectorView: LinearLayout
    val negativeFrameLayout: FrameLayout
    val negativeIconView: IconView
    val counterTextView: TextView
    val positiveFrameLayout: FrameLayout
    val positiveIconView: IconView
    var onChangeListener: QuantityChangeListener? = null

    abstract val frameSize: Int
    /**
     * Always 0, so the counter never goes below zero.
     */
    val minimumQuantity: Int
        get() = 0

    abstract fun createNegativeIconView(): IconView
    open fun createNegativeFrameLayout() = FrameLayout(context)
    open fun createCounterTextView(): TextView = CounterTextView(context)
    open fun createPositiveFrameLayout() = FrameLayout(context)
    abstract fun createPositiveIconView(): IconView
    abstract fun canRemove(): Boolean

    abstract fun setNegativeEnabled(enabled: Boolean)
    abstract fun setPositiveEnabled(enabled: Boolean)

    /**
     * frameSize and the create* methods are called here, before subclass property initializers
     * run. Overrides must not rely on subclass fields: an abstract frameSize backed by an
     * initialized field would read 0 at this point.
     */
    init {
        minimumHeight = frameSize
        val horizontalLinearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val negativeFrameLayout = createNegativeFrameLayout().apply {
            minimumHeight = frameSize
            setOnClickListener { decrement() }
        }
        negativeIconView = createNegativeIconView()
        negativeFrameLayout.addView(negativeIconView, FrameParams.FrameParamsFactory.createCentered())
        this.negativeFrameLayout = negativeFrameLayout
        horizontalLinearLayout.addView(
                negativeFrameLayout,
                LinearLayoutParams(frameSize, frameSize)
        )
        counterTextView = createCounterTextView()
        // The counter has zero width and weight 1, so it takes all the space left between the two
        // square buttons.
        horizontalLinearLayout.addView(counterTextView, LinearLayoutParams(0, frameSize, 1f))
        val positiveFrameLayout = createPositiveFrameLayout().apply {
            minimumHeight = frameSize
            setOnClickListener { increment() }
        }
        positiveIconView = createPositiveIconView()
        positiveFrameLayout.addView(positiveIconView, FrameParams.FrameParamsFactory.createCentered())
        this.positiveFrameLayout = positiveFrameLayout
        horizontalLinearLayout.addView(
                positiveFrameLayout,
                LinearLayoutParams(frameSize, frameSize)
        )
        quantitySelectorView = horizontalLinearLayout
        addView(horizontalLinearLayout, FrameParams(ViewGroup.LayoutParams.MATCH_PARENT, frameSize))
    }

    open fun decrement() {
        if (counter > minimumQuantity) {
            // When removal is allowed, stepping down from 1 asks the listener to remove the item
            // and leaves counter at 1. Without it, 1 becomes 0 and fires onDecremented and then
            // onZeroReached.
            if (canRemove() && counter == 1) {
                onChangeListener?.onRemoveRequested()
                return
            }

            counter = counter - 1
            onChangeListener?.onDecremented()
            if (counter == minimumQuantity) {
                onChangeListener?.onZeroReached()
            }
        }
    }

    open fun increment() {
        // Only equality with maxQuantity stops the increment. For example, with max 3, going from
        // 2 to 3 fires onIncremented and then onMaxReached.
        if (maxQuantity == null || counter != maxQuantity) {
            counter = counter + 1
            onChangeListener?.onIncremented()
            if (maxQuantity != null && counter == maxQuantity) {
                onChangeListener?.onMaxReached()
            }
        }
    }

    open fun setChangeListener(listener: QuantityChangeListener) {
        onChangeListener = listener
    }

    /**
     * Setting a max always resets the count to 0. This also refreshes the buttons, so a max of 0
     * disables both.
     */
    open fun setMax(max: Int) {
        require(max >= 0) { "max should not be smaller than 0" }
        maxQuantity = max
        counter = 0
    }

    open fun setCount(count: Int) {
        // setCount doesn't check against maxQuantity and notifies no listener; only
        // onCounterUpdated runs.
        require(count >= 0) { "count should not be smaller than 0" }
        counter = count
    }

    abstract fun onCounterUpdated(count: Int)
}
