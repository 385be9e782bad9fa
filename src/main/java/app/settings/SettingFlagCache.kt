/*
 * In-memory boolean flags keyed by int. Reads answer false without a private token, otherwise the
 * cached value, or null if the flag was never put.
 */
package app.settings

import app.prefs.SessionStore

class SettingFlagCache(val settingRepository: SessionStore) {
    val cache: HashMap<Int, Boolean> = HashMap<Int, Boolean>()

    fun getFlag(flag: Int): Boolean? {
        return if (this.settingRepository.hasPrivateToken()) cache.get(flag) else false
    }

    fun putFlag(flag: Int, enabled: Boolean) {
        cache.put(flag, enabled)
    }
}
