/*
 * Returns a new, unlocked kotlinx coroutines Mutex on every call.
 */
package app.coroutines

import kotlinx.coroutines.sync.Mutex

object CoroutineUtils {
    fun newMutex(): Mutex = Mutex()
}
