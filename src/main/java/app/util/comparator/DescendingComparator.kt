package app.util.comparator

import java.util.Comparator

object DescendingComparator : Comparator<Comparable<Any>> {
    /**
     * Swapping the arguments avoids negating the result, which would overflow for Int.MIN_VALUE.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        // Compare 'b' to 'a' for descending order.
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        // Reversing gives the shared ascending object.
        return AscendingComparator
    }
}
