/*
 * Debounces taps per view by remembering, in the view's tag, the uptime of the last click it let
 * through.
 */
package app.ui

import android.os.SystemClock
import android.view.View
import com.lanrevan.provin.R

/**
 * Lets one click through per view within [WINDOW_MS]; the time of the last allowed click is kept
 * in the view's tag.
 */
object ClickDebouncer {
    private const val WINDOW_MS = 500L

    @JvmStatic
    fun isClickAllowed(view: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = view.getTag(R.id.click_debouncer_last_click) as? Long
        // A rejected click leaves the stored time unchanged, so with clicks at 1000, 1300 and 1600
        // ms the first and third pass.
        if (last != null && now - last < WINDOW_MS) return false
        view.setTag(R.id.click_debouncer_last_click, now)
        return true
    }
}
