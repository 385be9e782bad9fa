/*
 * Declares language listing, selection and lookup, with a Language record per locale and its RTL
 * flag.
 */
package app.language2

interface LanguageManager {

    fun refreshTypeface()
    fun setLanguage(language: Language)
    fun isRtl(): Boolean

    fun selectDefaultLanguage()

    fun getLanguages(): ArrayList<Language>
    val currentLanguage: Language?
    fun getCurrentLanguageId(): String
    fun getLanguageCode(): String = getCurrentLanguageId()

    data class Language(val identifier: String, val name: String, val isRtl: Boolean) {
        // This is declared in the body, so equals, hashCode and copy ignore it.
        var selected: Boolean = false
    }
}

/**
 * isRtl() read as a property, as some views call it.
 */
val LanguageManager.isRtl: Boolean get() = isRtl()
