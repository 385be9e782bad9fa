/*
 * Construction creates a mutex through CoroutineUtils and reads the stored token, and neither
 * result is kept.
 */
package network

import app.coroutines.CoroutineUtils
import app.prefs.SessionStore

class SessionInitializer(
  private val settingRepository: SessionStore
) {
  init {
    CoroutineUtils.newMutex()
    settingRepository.getToken()
  }
}
