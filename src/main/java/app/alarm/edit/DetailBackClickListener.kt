/*
 * Sends clicks to the activity's back dispatcher, and does nothing when the view's context is not
 * a ComponentActivity.
 */
package app.alarm.edit

import android.view.View
import androidx.activity.ComponentActivity

/**
 * The detail bar's own back action: the activity's back press.
 */
class DetailBackClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        (view.context as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
    }
}
