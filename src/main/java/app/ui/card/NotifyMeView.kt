/*
 * A card row with a label and a switch. A tap anywhere on the row flips the switch and reports the
 * new state.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.ui.text.TextStyler
import app.ui.text.TextStyles
import app.ui.widget.BaseSwitch
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import localization.Strings
import ui.listeners.LinearLayoutParams
import ui.util.ThemeColor

/**
 * Row shown instead of the cart button when a SKU is out of stock: a label and a switch. A tap on
 * the row flips the state and hands the new state to onCheckChange.
 */
@SuppressLint("ViewConstructor")
class NotifyMeView(context: Context, val onCheckChange: (Boolean) -> Unit) : CardLayout(context) {

    /**
     * The switch is not clickable, so a tap on it reaches the row's listener and the state flips
     * only once.
     */
    val switchView = BaseSwitch(context).apply { isClickable = false }
    private val label = StyledTextView(context).apply {
        text = Strings.localize("Notify me when available")
        TextStyles.applyTypography(this, Typography.B14)
    }

    /**
     * Setting checked changes the switch without calling onCheckChange; only a row tap reports the
     * change.
     */
    var checked: Boolean
        get() = switchView.isChecked
        set(value) { switchView.isChecked = value }

    init {
        val padding = Dimens.dp(20)
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            // The padding is 20 dp at the sides and 10 dp at the top and bottom.
            setPadding(padding, padding / 2, padding, padding / 2)
            // The label takes whatever width is left beside the switch.
            addView(label, LinearLayoutParams.weighted())
            addView(switchView, LinearLayoutParams.wrapContent())
        }, LinearLayoutParams.matchWidth())
        setOnClickListener {
            checked = !checked
            onCheckChange(checked)
        }
    }

    /**
     * Colours the label only.
     */
    fun setColor(color: ThemeColor) = TextStyler.applyColor(label, color)
}
