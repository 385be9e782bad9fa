package com.lanrevan.nzcodebase.extenstions

/**
 * Compares element by element, in order. Sizes are checked first because zip stops at the shorter
 * side.
 */
infix fun <T> Collection<T>.deepEqualTo(other: Collection<T>): Boolean {
    if (this === other) return true
    if (this.size != other.size) return false
    return this.asSequence().zip(other.asSequence()).all { (l, r) -> l == r }
}

/** Returns the simple name of the receiver's class */
val Any.simpleClassName: String
    get() = this.javaClass.simpleName
