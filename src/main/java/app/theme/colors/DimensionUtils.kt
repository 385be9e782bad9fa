/*
 * Converts dp amounts with Dimens.dp: readDp lets config override a value, and the spacing helpers
 * all derive from one fixed 20dp step.
 */
package app.theme.colors

import app.loader2.ConfigHelper
import dimens.Dimens

object DimensionUtils {
    fun readDp(key: String, defaultValue: Int): Int {
        // The key gets a "dp." prefix, so readDp("gap", 8) reads dp.gap and falls back to 8 when
        // no value is found.
        val value = ConfigHelper.getConfigInt("dp.$key", defaultValue)
        return Dimens.dp(value.toInt())
    }

    object SpacingValues {
        fun spacing(): Int {
            return Dimens.dp(20)
        }

        /** Side margins, the same step as [spacing]. */
        fun horizontalSpacing(): Int = spacing()

        fun halfSpacing(): Int {
            // Integer division drops any remainder, so an odd spacing() such as 55 gives 27.
            return spacing() / 2
        }

        fun horizontal(): Int = horizontalSpacing()
        fun vertical(): Int = halfSpacing()
    }

    fun halfSpacing(): Int = SpacingValues.halfSpacing()
    fun spacingValue(): Int = SpacingValues.spacing()
}
