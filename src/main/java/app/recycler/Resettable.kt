/*
 * A single-method contract; the caller decides when resetQuantity runs.
 */
package app.recycler

/** A cell whose shown quantity is cleared when the list recycles it. */
interface Resettable {
    fun resetQuantity()
}
