/*
 * When invoked with a chosen date, writes it into the holder's date view and switches that text to
 * the primary text color.
 */
package com.lanrevan.provin.presentation.ui.view.cellview

import cells.QuestionCellHolder
import text.TextBinder
import db.Colors

class CalendarDateSelected(private val cellHolder: QuestionCellHolder) : (String) -> Unit {
    override operator fun invoke(date: String) {
        cellHolder.dateView.text = date
        TextBinder.setColor(cellHolder.dateView, Colors.textPrimary)
    }
}
