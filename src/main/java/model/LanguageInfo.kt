package model

/**
 * A served language as LanguageStore and LanguageManagerImpl pass it around.
 */
data class LanguageInfo(val identifier: String, val name: String, val rtl: Boolean)
