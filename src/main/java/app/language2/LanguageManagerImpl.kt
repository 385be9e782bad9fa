/*
 * Bridges the localization index, the persisted language store and the typeface provider: the list
 * and current id come from the index, the current language and RTL flag come from the store, and
 * setLanguage updates all three.
 */
package app.language2

import com.lanrevan.LanrevanUtils.Localization.model.Index
import com.lanrevan.provin.presentation.ncs.TypefaceProvider
import localization.LocalizationManager
import model.LanguageInfo
import store.LanguageStore

class LanguageManagerImpl : LanguageManager {

    override fun refreshTypeface() {
        val idx = TypefaceProvider.languageId
        TypefaceProvider.languageId = getCurrentLanguageId()
    }

    override fun selectDefaultLanguage() {
        val languages = getLanguages()
        // Picks the first entry in the index's locale order; first() throws NoSuchElementException
        // when the index lists no locales.
        setLanguage(languages.first())
    }


    override fun isRtl(): Boolean {
        val currentLanguage = LanguageStore.getCurrentLanguage()
        // No stored language counts as left-to-right.
        return if (currentLanguage != null) currentLanguage.rtl else false
    }

    override val currentLanguage: LanguageManager.Language?
        get() {
        val info = LanguageStore.getCurrentLanguage()
        return info?.let { LanguageManager.Language(it.identifier, it.name, it.rtl) }
    }

    override fun getLanguages(): ArrayList<LanguageManager.Language> {
        val idx = LocalizationManager.getInstance().index

        val infos = ArrayList<LanguageInfo>()
        for (entry in idx.locales.entries) {
            val locale = entry.value
            infos.add(LanguageInfo(locale.identifier, locale.name, locale.rtl))
        }
        // Each locale becomes one Language, in map order, with selected left false.
        return ArrayList(infos.map { LanguageManager.Language(it.identifier, it.name, it.rtl) })
    }

    override fun getCurrentLanguageId(): String =
        LocalizationManager.getInstance().index.currentLocaleId

    override fun setLanguage(language: LanguageManager.Language) {
        val locMan = LocalizationManager.getInstance()
        val idx: Index = locMan.index

        val loaded: Boolean = idx.selectLocale(language.identifier, true)
        if (!loaded) {
            throw RuntimeException("Could not setLanguage=${language.identifier}")
        }
        // Runs after selectLocale so the provider copies the id the index then reports; a failed
        // selection throws before the typeface, store or subject change.
        refreshTypeface()

        LanguageStore.getInstance().save(language.identifier)
        locMan.localeSubject.onNext(idx.currentLocale!!)
    }
}
