/*
 * Forwards every tap to the phone field's onCountryClickListener, ignoring the tapped view.
 */
package app.ui.card

import android.view.View

/** A tap on a phone field's country block opens its country picker. */
class CountryClickListener(private val field: CountryPhoneField) : View.OnClickListener {
    override fun onClick(v: View) = field.onCountryClickListener()
}
