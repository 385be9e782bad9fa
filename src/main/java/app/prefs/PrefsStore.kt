/*
 * Wraps one SharedPreferences instance, exposes it for direct reads and defines every key string
 * the session store uses. Each write helper opens its own edit block per call, and the change
 * listener does nothing.
 */
package app.prefs

import android.content.SharedPreferences
import androidx.core.content.edit

class PrefsStore(
    sharedPreferences: SharedPreferences
) : SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Public so callers can read value types the helpers don't cover, such as strings and ints.
     */
    val prefs = sharedPreferences

    companion object {
        const val TOKEN = "token"
        const val PROFILE = "profile"
        const val COUNTRY = "key_country"
        const val UUID = "uuid"
        const val FRESH_ID = "freshId"
        const val LANGUAGE = "language"
        const val NOTIFICATION = "notification"
        const val ONBOARDING = "on_boarding_show_us"
        const val NEVER_SHOW_NOTIFICATION_DIALOG = "never_show_notification_dialog"
        const val UPLOAD_MAX_SIZE = "upload_max_size"
        const val ANALYTICS_DISTINCT_ID = "analytics_distinct_id"
        const val ANALYTICS_DISTINCT_ID_SENT_TO_SERVER = "analytics_distinct_id_sent_to_server"
        const val UNLOCK_SHOWN = "already_shown_unlock"
        const val FREE_SHIPPING_UNLOCK = "free_shipping_unlock"
        const val FIRST_TIME_OPEN_NOTIFICATION_FROM_SETTING = "is_first_time_open_notification_from_setting"
    }

    /**
     * Ignores every change notification, so implementing the listener has no effect even if
     * something registers it.
     */
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) = Unit

    fun getFlag(s: String, default: Boolean): Boolean {
        return prefs.getBoolean(s, default)
    }

    fun remove(s: String) {
        // The core-ktx edit block applies rather than commits by default, so the disk write is
        // asynchronous and each helper call is a separate transaction.
        prefs.edit {
            remove(s)
        }
    }

    fun putString(key: String, value: String) {
        prefs.edit {
            putString(key, value)
        }
    }

    fun putFlag(key: String, value: Boolean) {
        prefs.edit {
            putBoolean(key, value)
        }
    }
}
