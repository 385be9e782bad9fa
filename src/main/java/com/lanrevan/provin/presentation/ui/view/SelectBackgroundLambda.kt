/*
 * An animation update callback: it casts each animated value to a Number color, stores it on the
 * cell and rebuilds the cell's background with it.
 */
package com.lanrevan.provin.presentation.ui.view

private class SelectBackgroundLambda(
    private val cell: ProvinSelectableCellView
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val color = (value as Number).toInt()
        cell.currentColor = color
        val builder = cell.backgroundBuilder
        builder.properties.fillColor = color
        cell.background = builder.force()
    }
}
