package logging

import android.util.Log
import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import org.koin.core.logger.MESSAGE

/** Koin's log lines go to the Android log under the tag "Koin". */
class KoinLogger(level: Level = Level.INFO) : Logger(level) {
    override fun log(level: Level, msg: MESSAGE) {
        when (level) {
            Level.DEBUG -> Log.d("Koin", msg)
            Level.INFO -> Log.i("Koin", msg)
            Level.ERROR -> Log.e("Koin", msg)
            else -> Log.v("Koin", msg)
        }
    }
}
