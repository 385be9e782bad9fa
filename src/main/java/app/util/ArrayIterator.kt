/*
 * Walks an array from front to back, one element per next call, keeping the position in a public
 * mutable index.
 */
package app.util

/**
 * An iterator over an array.
 */
public class ArrayIterator<T>(val array: Array<out T>) : Iterator<T> {
    var index = 0
    override fun hasNext(): Boolean  = index < array.size
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment made before the failed access, so index stays at the array
            // size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
