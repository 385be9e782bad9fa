/*
 * Builds one row in code. It holds a 64dp square image, a name that fills the leftover width, and
 * a 24dp remove icon, all vertically centred inside 8dp padding. Callers use the three public
 * children directly to fill in the row and to attach the remove click.
 */
package views

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.card.StyledTextView
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import ui.listeners.LinearLayoutParams

/**
 * One row of the notify-me list: the product image, its name and the button that stops the notice.
 */
class NotifyProductView(context: Context) : LinearLayout(context) {
    val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_INSIDE }
    val nameView = StyledTextView(context).apply { TextStyles.applyTypography(this, Typography.R12) }
    val removeButton = IconView(context).apply { setIcon("g_quit") }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = Dimens.dp(8)
        setPaddingRelative(padding, padding, padding, padding)
        addView(imageView, LinearLayoutParams(Dimens.dp(64), Dimens.dp(64)))
        // A width of zero with weight 1 gives the name whatever width the two fixed-size views
        // leave. A long name therefore wraps instead of pushing the remove icon off the row. The
        // same 8dp value is reused here as the gap after the image.
        addView(nameView, LinearLayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
        addView(removeButton, LinearLayoutParams(Dimens.dp(24), Dimens.dp(24)))
    }
}
