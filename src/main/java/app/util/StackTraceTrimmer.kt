package app.util

import app.productdetail.nav.ActionProductDetailFragmentToCollectionFragment
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType

public object StackTraceTrimmer : StackTraceProcessor {
    /** Shared result for collections without elements. */
    @JvmField
    val EMPTY_ARRAY: Array<Any?> = arrayOf()

    fun createActionItem(imageUrl: String? = null, title: String? = null, id: String, type: ActionType = ActionType.BRAND): ActionProductDetailFragmentToCollectionFragment {
        return ActionProductDetailFragmentToCollectionFragment(imageUrl, null, title, id, type)
    }

    /**
     * Trusts the iterator over size. A collection that shrinks is trimmed and one that grows is
     * enlarged.
     */
    fun Collection<*>.toObjectArray(): Array<Any?> {
        if (size == 0) return EMPTY_ARRAY
        val iter = iterator()
        // size was nonzero but nothing is left to read, so the shared empty array is returned.
        if (!iter.hasNext()) return EMPTY_ARRAY
        var result = arrayOfNulls<Any?>(size)
        var i = 0
        while (true) {
            result[i++] = iter.next()
            if (i >= result.size) {
                if (!iter.hasNext()) return result
                // The collection grew while iterating: enlarge by half, capped just below Int.MAX_VALUE
                var newSize = (i * 3 + 1) ushr 1
                if (newSize <= i) {
                    newSize = Int.MAX_VALUE - 2
                    if (i >= newSize) throw OutOfMemoryError()
                }
                result = result.copyOf(newSize)
            } else if (!iter.hasNext()) {
                // The collection shrank while iterating, so only the i elements actually read are
                // kept.
                return result.copyOf(i)
            }
        }
    }

    /**
     * Copies all elements of this collection to the given [array].
     *
     * If the array is big enough to hold all elements, it is used as a result, and the first unused element in this array, if any, is assigned
     * to `null`. Otherwise, a new array of the same runtime type is allocated.
     */
    @Suppress("UNCHECKED_CAST")
    public fun <T> Collection<T>.toTypedArray(array: Array<T>): Array<T> {
        val target = array as Array<Any?>
        if (size != 0) {
            val iter = iterator()
            if (iter.hasNext()) {
                var index = 0
                // The caller's array is reused when it fits. Otherwise one of the same component
                // type is created so the runtime array type is kept.
                var result: Array<Any?> =
                        if (size <= array.size) target
                        else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
                while (true) {
                    result[index++] = iter.next()
                    if (index >= result.size) {
                        if (!iter.hasNext()) return result as Array<T>
                        // The collection grew while iterating: enlarge by half, capped just below Int.MAX_VALUE
                        var newSize = (index * 3 + 1) ushr 1
                        if (newSize <= index) {
                            newSize = Int.MAX_VALUE - 2
                            if (index >= newSize) throw OutOfMemoryError()
                        }
                        result = result.copyOf(newSize)
                    } else if (!iter.hasNext()) {
                        // index is below the array's length here, so the slot after the last
                        // element always exists.
                        if (result === target) {
                            target[index] = null
                            return array
                        }
                        return result.copyOf(index) as Array<T>
                    }
                }
            }
        }
        // An empty collection is signalled by a null in the first slot.
        if (array.isNotEmpty()) {
            target[0] = null
        }
        return array
    }

    /**
     * Collapses repeated segments, as from recursion. Example: A B repeated 15 times (30 elements)
     * comes out as 10 copies, 20 elements.
     */
    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Maps each element to the index of its most recent occurrence.
        val ste: MutableMap<StackTraceElement, Int> = HashMap()
        // The output never exceeds the input, so this buffer is always large enough.
        val newStEls = arrayOfNulls<StackTraceElement>(elements?.size!!)

        var n = 0 // position of next recorded element
        var rep = 1
        var i = 0
        while (i < elements!!.size) {
            val st = elements[i]
            var equalFound = false
            var skip = 0
            if (ste.containsKey(st)) {
                val stFirstIndex = ste[st]!!
                // st has been already recorded, let's check, if it's segment already recorded
                // a_1 ... a_i <st> b_1 ... b_j <st> b_1 ... b_j <st> c_1... c_k
                // <-- 1st --> <-- 2nd --><-- i --> <-- 3rd --->
                // Hence length of the first segment is i
                val len = i - stFirstIndex

                // Now compare 1st and 2nd segments for equality
                val is2ndSegmentAndCurrentEqual =
                        i + len <= elements.size && (0..len - 1).all {
                            // Compares the segment from the earlier occurrence with the one
                            // starting at i, element by element.
                            elements[stFirstIndex + it] == elements[i + it]
                        }

                if (is2ndSegmentAndCurrentEqual) {
                    // We have found repetitive segment, let's trim
                    // Keep at most ten copies of a repeating segment
                    if (rep < 10) {
                        System.arraycopy(elements, i, newStEls, n, len)
                        n += len
                        rep++
                    }
                    // Combined with the +1 below, this jumps past the whole segment even when it
                    // was not copied.
                    skip = len - 1

                    equalFound = true
                }
            }
            if (!equalFound) {
                // It's a new or non-repetitive element
                newStEls[n] = elements[i]
                // A non-repeating element ends any run, so counting starts again.
                n++
                rep = 1
            }
            // Always the latest index, so len is the distance to the nearest earlier occurrence.
            ste[st] = i
            i += skip + 1
        }
        val result = arrayOfNulls<StackTraceElement>(n)
        System.arraycopy(newStEls, 0, result, 0, n)
        @Suppress("UNCHECKED_CAST")
        return if (n < elements.size) result as Array<StackTraceElement> else elements
    }

}
