/*
 * A contract for list cells that need a hook when they are recycled.
 */
package recycler

/** A cell that frees its resources when the list recycles it. */
interface Recyclable {
    fun onViewRecycled()
}
