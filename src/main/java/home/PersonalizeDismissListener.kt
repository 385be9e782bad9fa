/*
 * A dismiss listener that sets the home fragment's personalizeDialog to null; the dialog passed in
 * is not read, so any dismissal clears the field.
 */
package home

import android.content.DialogInterface
import com.lanrevan.provin.presentation.ui.screen.navigator.home.HomeFragment

/** Clears the home's personalize sheet when it closes, so the next banner tap opens a new one. */
class PersonalizeDismissListener(private val fragment: HomeFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        fragment.personalizeDialog = null
    }
}
