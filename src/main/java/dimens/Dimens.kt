/*
 * Converts dp to pixels by multiplying by the system display density and rounding to the nearest
 * pixel; at density 2.75, 16 dp gives 44 px. Every other name here calls dp.
 */
package dimens

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Converts dp to pixels with the screen density.
 */
object Dimens {
    fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).roundToInt()

    fun dp(value: Float): Int = (value * Resources.getSystem().displayMetrics.density).roundToInt()

    fun dpToPx(value: Int): Int = dp(value)
}

fun dp(value: Int): Int = Dimens.dp(value)

fun dpToPx(value: Int): Int = Dimens.dp(value)

val Int.dp: Int get() = Dimens.dp(this)

val Int.toDp: Int get() = Dimens.dp(this)

val Int.dpToPx: Int get() = Dimens.dp(this)
