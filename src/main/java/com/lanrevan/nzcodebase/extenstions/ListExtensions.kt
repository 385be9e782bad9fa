package com.lanrevan.nzcodebase.extenstions

/**
 * True when both lists hold the same elements, in any order.
 */
fun List<*>.isSameAs(other: List<*>): Boolean = size == other.size && containsAll(other)
