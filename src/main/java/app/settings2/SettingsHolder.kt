package app.settings2

import app.prefs.PrefsStore

/**
 * One of ProviderHolder's parameter providers: the settings kept in the app's preferences.
 */
class SettingsHolder(val prefs: PrefsStore)
