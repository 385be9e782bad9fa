/*
 * A Value whose text is always "_". Any two instances are equal and share one hash code.
 */
package value

class PlaceholderValue : Value {

    override val value: String = "_"

    override fun equals(took: Any?): Boolean {
        if (this === took) return true
        if (took !is PlaceholderValue) return false
        return value == took.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String = value
}
