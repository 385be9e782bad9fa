package textutils

/**
 * True when the text holds no characters.
 */
fun CharSequence.isEmptyText(): Boolean = length == 0
