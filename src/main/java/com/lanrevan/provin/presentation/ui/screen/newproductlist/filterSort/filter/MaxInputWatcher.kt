package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter

import android.text.Editable
import views.TextInputView

private class MaxInputWatcher(
    private val dialog: PriceBottomSheetDialog,
    private val editor: TextInputView,
) : (Editable?) -> Unit {
    override fun invoke(editable: Editable?) {
        val maxInput = editable.toString()
        // An empty field resets the upper value to the filter's max and moves the upper thumb
        // there.
        if (maxInput == "") {
            //Reset to Initial State
            dialog.maxField.setValue(dialog.rangeFilter.max.toString())
            dialog.rangeBar.setValues(
                dialog.rangeBar.values[0],
                dialog.rangeFilter.max.toFloat()
            )
        } else {
            val max = dialog.rangeFilter.option.range.max
            // Input above the option's range max is clamped to it in the field, the editor and the
            // bar; toInt throws on non-integer text.
            if (max < maxInput.toInt()) {
                dialog.maxField.setValue(max.toString())
                editor.setTextEditTex(max.toString())
                dialog.rangeBar.setValues(dialog.rangeBar.values[0], max.toFloat())
            } else {
                dialog.maxField.setValue(maxInput)
                dialog.rangeBar.setValues(
                    dialog.rangeBar.values[0],
                    maxInput.toFloat()
                )
            }
        }
    }

}
