/*
 * Keeps a PriceRangeDialog's max field and the upper thumb of its range slider in step with the
 * max input text. Empty text resets to the filter's max. A value above the option's range max is
 * clamped and written back into the editor.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter

import android.text.Editable
import app.ui.card.NumberInputRow

internal class MaxInputWatcher(
    private val dialog: PriceRangeDialog,
    private val editor: NumberInputRow,
) : (Editable?) -> Unit {
    override fun invoke(editable: Editable?) {
        val maxInput = editable.toString()
        // On empty input, the field and upper thumb go back to rangeFilter.max and the lower thumb
        // stays where it is.
        if (maxInput == "") {
            //Reset to Initial State
            dialog.maxField.setValue(dialog.rangeFilter.max.toString())
            dialog.rangeSlider.setValues(
                dialog.rangeSlider.values[0],
                dialog.rangeFilter.max.toFloat()
            )
        } else {
            val max = dialog.rangeFilter.option.range.max
            // Example: with range max 500, typing 650 rewrites the field and editor to 500 and
            // moves the upper thumb to 500.
            if (max < maxInput.toInt()) {
                dialog.maxField.setValue(max.toString())
                editor.setTextEditTex(max.toString())
                dialog.rangeSlider.setValues(dialog.rangeSlider.values[0], max.toFloat())
            } else {
                dialog.maxField.setValue(maxInput)
                // The thumb is never placed below valueFrom, but the field still keeps the typed
                // text.
                dialog.rangeSlider.setValues(
                    dialog.rangeSlider.values[0],
                    maxInput.toFloat().coerceAtLeast(dialog.rangeSlider.valueFrom)
                )
            }
        }
    }

}
