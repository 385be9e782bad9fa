/*
 * Example: combine(null, 5, 31) adds 0 for null, giving (5 + 0) * 31 = 155.
 */
package app.hash

/** Folds one more value into a generated hash code: (hash + value's hash) * factor. */
object HashCodeHelper {
    fun combine(value: Any?, hash: Int, factor: Int): Int = (hash + (value?.hashCode() ?: 0)) * factor
}
