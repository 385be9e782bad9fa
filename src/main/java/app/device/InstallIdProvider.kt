/*
 * Returns the stored id; on the first call it makes a random UUID string and stores it before
 * returning, so later calls reuse it.
 */
package app.device

import app.prefs.SessionStore
import java.util.UUID

/** The install's id: made once and kept in the session store, sent as the device uid. */
class InstallIdProvider(private val settingRepository: SessionStore) {
    fun getOrCreateInstallId(): String =
        settingRepository.getUuid() ?: UUID.randomUUID().toString().also { settingRepository.setUuid(it) }
}
