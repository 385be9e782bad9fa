/*
 * A Koin logger that writes messages to the Android log under the tag Koin, at ERROR level by
 * default. DEBUG, INFO and ERROR map to the matching log call; every other level is logged as
 * verbose.
 */
package logging

import android.util.Log
import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import org.koin.core.logger.MESSAGE

/** Koin's errors go to the Android log under the tag "Koin" (Koin 3.1's timing at INFO needs an older Kotlin runtime). */
class KoinLogger(level: Level = Level.ERROR) : Logger(level) {
    override fun log(level: Level, msg: MESSAGE) {
        when (level) {
            Level.DEBUG -> Log.d("Koin", msg)
            Level.INFO -> Log.i("Koin", msg)
            Level.ERROR -> Log.e("Koin", msg)
            else -> Log.v("Koin", msg)
        }
    }
}
