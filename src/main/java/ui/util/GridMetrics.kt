/*
 * Computes a grid layout from an available width. The column count comes from the divisor, item
 * width from what is left after spacing, and item height from either a ratio or a fixed value. The
 * three accessors at the end all return computeDimension's result.
 */
package ui.util

class GridMetrics(
    val heightRatio: Float?,
    val columnDivisor: Int,
    val fixedHeight: Int?,
    val spacing: Int
) {

    data class Size2(
        val width: Int,
        val height: Int
    )

    data class Dimension(
        val size: Size2,
        val cols: Int,
        val spacing: Int
    ) {
        /**
         * All three getters alias constructor values, and itemSize and itemStyle return the same
         * Size2.
         */
        val spanCount get() = cols
        val itemSize get() = size
        val itemStyle get() = size
    }

    fun computeDimension(width: Int): Dimension {
        // Each item leaves room for the spacing before it plus one trailing gap
        val cols = width / columnDivisor
        // Example: width 1080, columnDivisor 360 and spacing 16 give cols 3 and size (1080 - 64) /
        // 3 = 338 by integer division. A width below columnDivisor makes cols 0, and this line
        // then throws ArithmeticException.
        val size = (width - (cols + 1) * spacing) / cols

        // heightRatio wins when set, so 338 / 1.5 truncates to 225. fixedHeight is consulted only
        // when the ratio is null, and having neither throws.
        val height = if (heightRatio == null) {
            fixedHeight ?: throw IllegalArgumentException("Fill widthRatio or height")
        } else {
            (size / heightRatio).toInt()
        }

        return Dimension(Size2(size, height), cols, spacing)
    }

    fun gridFor(width: Int) = computeDimension(width)

    fun forType(width: Int) = computeDimension(width)

    operator fun get(width: Int) = computeDimension(width)
}
