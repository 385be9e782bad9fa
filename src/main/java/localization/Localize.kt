package localization

/**
 * The text for [key] in the current locale, as [Strings.localize] gives it (for callers that import the function). A file
 * of its own: beside String.localize() in Strings.kt it would have the same JVM signature.
 */
fun localize(key: String): String = Strings.localize(key)
