package app.parameters

import app.common.AndroidParameterUtils
import app.prefs.PrefsStore
import app.settings2.SettingsHolder

/**
 * Holds the list of parameter providers.
 */
class ProviderHolder(
    sharedPref: PrefsStore,
    androidParameterUtils: AndroidParameterUtils,
    val providers: List<SettingsHolder>
)
