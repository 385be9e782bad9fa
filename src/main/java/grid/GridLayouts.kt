/*
 * The favorite grid is built once, when the object first loads, converting 160 dp at that moment;
 * favorites returns that same instance.
 */
package grid

import app.theme.colors.DimensionUtils
import dimens.Dimens
import ui.util.GridMetrics

/**
 * Grid presets of the list screens; each one lays out a screen width (GridMetrics.computeDimension).
 */
object GridLayouts {
    /** The lists' cards: columns of at least 160 dp, square cells. */
    val favorite = GridMetrics(1f, Dimens.dp(160), null, DimensionUtils.SpacingValues.spacing())

    val favorites get() = favorite
}
