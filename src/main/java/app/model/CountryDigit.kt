package app.model

class CountryDigit {

    /**
     * Any two CountryDigit instances compare equal, since there is no state.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CountryDigit
    }

    // Items is always null, so every instance hashes alike
    override fun hashCode(): Int = 0

    override fun toString(): String = "CountryDigit(Items=null)"
}
