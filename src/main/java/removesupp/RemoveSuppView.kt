/*
 * Builds the remove-supplement confirmation in code. The layout is vertical and centred, with 16dp
 * padding. It holds a full-width question and two full-width buttons, each 48dp tall with 16dp
 * above it. The buttons are declared as properties before the init block, so they exist when init
 * adds them; moving the block above them would add null views.
 */
package removesupp

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.theme.colors.ColorPalette
import app.ui.text.setTextAppearance
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import localization.Strings

/**
 * The remove-supplement confirmation (RemoveSuppDialog): a question and two buttons. Remove reports the removal
 * (dismissListener) and then submits; Cancel only cancels.
 */
@SuppressLint("ViewConstructor")
class RemoveSuppView(
    context: Context,
    submitClickListener: () -> Unit,
    cancelClickListener: () -> Unit,
    dismissListener: () -> Unit
) : LinearLayout(context) {

    val removeButton = ProvinButton.RoundedButton(context).apply {
        text = Strings.text("Remove")
        setBackGroundColor(ColorPalette.violet)
        setOnClickListener {
            // The dismiss callback runs before submit, so the sheet's dismissal is handled before
            // the removal request starts.
            dismissListener()
            submitClickListener()
        }
    }

    val cancelButton = ProvinButton.RoundedButton(context).apply {
        text = Strings.text("Cancel")
        setBackGroundColor(ColorPalette.gray)
        // Cancel calls only its own callback; closing the sheet is left to that callback.
        setOnClickListener { cancelClickListener() }
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val spacing = Dimens.dp(16)
        setPadding(spacing, spacing, spacing, spacing)
        addView(TextView(context).apply {
            setTextAppearance(Typography.B16)
            text = Strings.text("Remove this supplement from your reminders?")
        }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Both buttons share one layout shape, so changing the height here changes both.
        listOf(removeButton, cancelButton).forEach {
            addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(48)).apply { topMargin = spacing })
        }
    }
}
