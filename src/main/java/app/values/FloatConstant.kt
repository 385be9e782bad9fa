/*
 * Reports the wrapped float as the lower bound and a fixed 1.0f as the upper bound.
 */
package app.values

import app.cart.LocalCartRepository

class FloatConstant(val float: Float) : LocalCartRepository {
    override fun lowerBound(): Float = float
    override fun upperBound(): Comparable<Float> = 1.0f
}
