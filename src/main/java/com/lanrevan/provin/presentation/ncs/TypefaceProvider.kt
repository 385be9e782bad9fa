package com.lanrevan.provin.presentation.ncs

/**
 * The language the app's typefaces are chosen for; LanguageManager refreshes it.
 */
object TypefaceProvider {
    var languageId: String? = null
}
