package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter

import android.text.Editable
import views.TextInputView

private class MinInputWatcher(
    private val dialog: PriceBottomSheetDialog,
    private val editor: TextInputView,
) : (Editable?) -> Unit {
    override fun invoke(editable: Editable?) {
        val minInput = editable.toString()
        // An empty field counts as 0 and moves the lower thumb to the start.
        if (minInput == "") {
            dialog.minField.setValue("0")
            dialog.rangeBar.setValues(0f, dialog.rangeBar.values[1])
        } else {
            // A minimum above the upper thumb is clamped to it, so both thumbs meet at a single
            // value.
            if (minInput.toInt().toFloat() > dialog.rangeBar.values[1]) {
                dialog.minField.setValue(dialog.rangeBar.values[1].toInt().toString())
                editor.setTextEditTex(
                    dialog.rangeBar.values[1].toInt().toString()
                )
                dialog.rangeBar.setValues(
                    dialog.rangeBar.values[1],
                    dialog.rangeBar.values[1]
                )
            } else {
                dialog.minField.setValue(minInput)
                // Only the lower thumb moves; the upper one keeps its value.
                dialog.rangeBar.setValues(minInput.toFloat(), dialog.rangeBar.values[1])
            }
        }
    }

}
