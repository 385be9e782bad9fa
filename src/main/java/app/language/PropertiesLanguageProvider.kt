/*
 * Backs the language with the properties model, reading it anew on every get and writing setter
 * values straight into it.
 */
package app.language

import com.onesignal.user.internal.properties.PropertiesModelStore

class PropertiesLanguageProvider(private val _propertiesModelStore: PropertiesModelStore) :
    LanguageProvider {

    private var deviceLanguageProvider = DeviceLanguageProvider()

    override var language: String
        get() {
            val model = _propertiesModelStore.model
            val language = model.language

            // Null falls back to the device language without storing it.
            if (language == null){
                return deviceLanguageProvider.language
            }

            return language
        }
        set(value) {
            _propertiesModelStore.model.language = value
        }
}
