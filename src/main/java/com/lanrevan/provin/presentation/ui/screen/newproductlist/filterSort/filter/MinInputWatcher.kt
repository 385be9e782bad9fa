/*
 * Does the same as MaxInputWatcher for the lower bound: the min text drives the dialog's min field
 * and the lower thumb. A typed minimum is clamped against the current upper thumb rather than
 * against a fixed limit.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter

import android.text.Editable
import app.ui.card.NumberInputRow

internal class MinInputWatcher(
    private val dialog: PriceRangeDialog,
    private val editor: NumberInputRow,
) : (Editable?) -> Unit {
    override fun invoke(editable: Editable?) {
        val minInput = editable.toString()
        if (minInput == "") {
            // On empty input, the field shows 0 while the lower thumb moves to valueFrom.
            dialog.minField.setValue("0")
            dialog.rangeSlider.setValues(dialog.rangeSlider.valueFrom, dialog.rangeSlider.values[1])
        } else {
            // Example: with the upper thumb at 300, typing 450 rewrites the field and editor to
            // 300 and puts both thumbs at 300.
            if (minInput.toInt().toFloat() > dialog.rangeSlider.values[1]) {
                dialog.minField.setValue(dialog.rangeSlider.values[1].toInt().toString())
                editor.setTextEditTex(
                    dialog.rangeSlider.values[1].toInt().toString()
                )
                dialog.rangeSlider.setValues(
                    dialog.rangeSlider.values[1],
                    dialog.rangeSlider.values[1]
                )
            } else {
                dialog.minField.setValue(minInput)
                // A value below valueFrom puts the thumb at valueFrom, but the field keeps the
                // typed text.
                dialog.rangeSlider.setValues(
                    maxOf(minInput.toFloat(), dialog.rangeSlider.valueFrom),
                    dialog.rangeSlider.values[1]
                )
            }
        }
    }

}
