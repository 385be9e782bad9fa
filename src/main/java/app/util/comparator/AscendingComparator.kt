package app.util.comparator

import java.util.Comparator

// A custom comparator for any comparable type in ascending order.
//
// This can be used to sort a collection of items that implement the Comparable interface.
object AscendingComparator : Comparator<Comparable<Any>> {
    /**
     * Follows a's natural order. Equal items return 0, so their relative order is left to the
     * sort.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        // Compare 'a' to 'b' for ascending order.
        return a.compareTo(b)
    }

    // Define the reversed comparator.
    //
    // Returns a comparator that imposes the reverse ordering of this comparator.
    override fun reversed(): Comparator<Comparable<Any>> {
        // Returns the shared descending object rather than wrapping this one, so reversing twice
        // gives back this object.
        return DescendingComparator
    }
}
