package app.model

class CountryDigit {

    /**
     * Any two CountryDigit instances compare equal, since there is no state.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CountryDigit
    }

    // Items is always null, so hashing it throws
    override fun hashCode(): Int = throw NullPointerException()

    override fun toString(): String = "CountryDigit(Items=null)"
}
