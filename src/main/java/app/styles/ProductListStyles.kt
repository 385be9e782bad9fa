/*
 * Builds one GridMetrics once and shares it. computeDimension passes the screen width to it and
 * returns its result unchanged.
 */
package app.styles

import app.theme.colors.DimensionUtils
import dimens.Dimens
import ui.util.GridMetrics

/**
 * The product list screens' grid: columns of at least 160 dp; a card's height follows its content.
 */
object ProductListStyles {
    private val grid = GridMetrics(1f, Dimens.dp(160), null, DimensionUtils.SpacingValues.spacing())

    fun computeDimension(screenWidth: Int) = grid.computeDimension(screenWidth)
}
