/*
 * Saves the chosen language identifier to the default preferences, and reads the current language
 * from LocalizationManager's index rather than from those preferences.
 */
package store

import android.preference.PreferenceManager
import app.BaseApplication
import localization.LocalizationManager
import model.LanguageInfo

/**
 * The chosen language: the current locale of LocalizationManager's index, also kept under
 * "language_key" in the default preferences, where BaseApplication reads it.
 */
class LanguageStore {

    @Suppress("DEPRECATION")
    fun save(identifier: String) {
        // apply() writes to disk in the background, so a read straight afterwards sees the value
        // in memory.
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit()
            .putString("language_key", identifier).apply()
    }

    companion object {
        /**
         * Created eagerly, once, with the companion; getInstance always returns this same object.
         */
        private val instance = LanguageStore()

        @JvmStatic
        fun getInstance(): LanguageStore = instance

        @JvmStatic
        fun getCurrentLanguage(): LanguageInfo? =
            LocalizationManager.getInstance().index.currentLocale?.let { LanguageInfo(it.identifier, it.name, it.rtl) }
    }
}
