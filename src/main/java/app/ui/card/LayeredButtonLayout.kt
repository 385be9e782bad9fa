/*
 * Wraps a rounded button that fills the width inside 20 dp of padding, and exposes its title,
 * click action and enabled state through the layout.
 */
package app.ui.card

import android.content.Context
import android.widget.FrameLayout
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import dimens.Dimens

/** A screen's bottom action: one rounded button on a padded layer; enabling the layer enables the button. */
class LayeredButtonLayout(context: Context) : FrameLayout(context) {

    private val button = ProvinButton.RoundedButton(context)

    var buttonTitle: CharSequence
        get() = button.text
        set(value) { button.text = value }

    init {
        val padding = Dimens.dp(20)
        setPadding(padding, padding, padding, padding)
        addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Replaces any click action set earlier.
     */
    fun setOnButtonClickListener(listener: () -> Unit) = button.setOnClickListener { listener() }

    /**
     * A FrameLayout does not pass its enabled state on to its children, so the button is set as
     * well.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        button.isEnabled = enabled
    }
}
