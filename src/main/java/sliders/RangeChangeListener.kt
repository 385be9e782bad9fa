/*
 * Mirrors user drags on the price slider into the dialog's text inputs.
 */
package sliders

import com.google.android.material.slider.RangeSlider
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter.PriceRangeDialog

/**
 * Writes the thumbs the user drags into the dialog's From and To inputs.
 */
class RangeChangeListener(private val dialog: PriceRangeDialog) : RangeSlider.OnChangeListener {
    override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) {
        // Changes made from code are ignored, so setting the slider from the inputs does not write
        // back into them.
        if (!fromUser) return
        // Values are truncated, so a thumb at 12.7 shows "12"; both inputs are rewritten on every
        // drag.
        dialog.fromInput.setTextEditTex(slider.values[0].toInt().toString())
        dialog.toInput.setTextEditTex(slider.values[1].toInt().toString())
    }
}
