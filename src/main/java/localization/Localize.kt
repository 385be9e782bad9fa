package localization

/** The text for [key] in the current locale, as [Strings.localize] gives it (for callers that import the function). */
fun localize(key: String): String = Strings.localize(key)
