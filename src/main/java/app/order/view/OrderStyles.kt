/*
 * Holds the shared GridMetrics presets for order views. Each preset takes a fraction or null, a dp
 * size, a height that is a fixed dp value, WRAP_CONTENT or null, and a spacing. All of them are
 * built once, in declaration order, the first time the object is accessed. OrderCard calls
 * computeDimension on iconStyle with its own width.
 */
package app.order.view

import android.view.ViewGroup
import dimens.Dimens
import app.theme.colors.DimensionUtils
import ui.util.GridMetrics

object OrderStyles {

    val headerStyle =
        GridMetrics(0.6f, Dimens.dp(160), ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtils.SpacingValues.spacing())

    val titleStyle =
        GridMetrics(null, Dimens.dp(250), Dimens.dp(120), DimensionUtils.SpacingValues.spacing())

    val subtitleStyle =
        GridMetrics(null, Dimens.dp(250), ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtils.SpacingValues.spacing())

    val iconStyle =
        GridMetrics(1f, Dimens.dp(80), ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtils.SpacingValues.spacing())

    val bodyStyle =
        GridMetrics(null, Dimens.dp(250), Dimens.dp(180), DimensionUtils.SpacingValues.spacing())

    /**
     * Kotlin runs initializers and init blocks in source order, so this block runs after bodyStyle
     * and before captionStyle. Its values are not stored.
     */
    init {
        Dimens.dp(150)
        DimensionUtils.SpacingValues.spacing()
        DimensionUtils.SpacingValues.spacing()
    }

    val captionStyle =
        GridMetrics(null, Dimens.dp(250), ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtils.SpacingValues.spacing())

    val buttonStyle =
        GridMetrics(null, Dimens.dp(160), ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtils.SpacingValues.spacing())

    val smallStyle =
        GridMetrics(null, Dimens.dp(100), ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtils.SpacingValues.spacing())

    /**
     * The only preset in the outer object with a null third argument.
     */
    val overlayStyle =
        GridMetrics(0.9f, Dimens.dp(160), null, DimensionUtils.SpacingValues.spacing())

    val footerStyle =
        GridMetrics(null, Dimens.dp(170), Dimens.dp(140), DimensionUtils.SpacingValues.spacing())

    /**
     * A nested object is initialised on its own first access, not together with OrderStyles. Its
     * preset passes a raw dp(20) spacing instead of the spacing helper.
     */
    object BadgeStyles {
        val highlightStyle =
            GridMetrics(2f, Dimens.dp(250), null, Dimens.dp(20))
    }
}
