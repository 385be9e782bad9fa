/*
 * Extends IconTextRow with a TintedSwitch as the last child and exposes thin pass-throughs for its
 * checked state and change listener.
 */
package app.ui.rows

import android.annotation.SuppressLint
import android.content.Context
import android.widget.CompoundButton
import app.language2.LanguageManager
import app.ui.card.TintedSwitch
import ui.listeners.LinearLayoutParams

@SuppressLint("ViewConstructor")
class SwitchRow(
    context: Context,
    localizationManager: LanguageManager
) : IconTextRow(context, localizationManager) {

    /**
     * Property initializers run after IconTextRow's init, so the switch is added after all the
     * base row's children, at the trailing end.
     */
    val toggle: TintedSwitch = TintedSwitch(context).apply {
        this@SwitchRow.addView(this, LinearLayoutParams.fillColumn())
    }

    /**
     * CompoundButton notifies its change listener when the state actually changes. Setting the
     * value after a listener is attached therefore fires that listener.
     */
    fun setChecked(checked: Boolean) {
        toggle.isChecked = checked
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        toggle.setOnCheckedChangeListener(listener)
    }
}
