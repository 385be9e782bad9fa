/*
 * A selectable payment method row made in code: a 40x28dp logo, the name filling the middle, and a
 * check box at the end. bind fills the logo and name and makes the whole row report its method on
 * tap. The caller chooses and calls setSelected, which mirrors the choice in the box and redraws
 * the outline.
 */
package app.delivery

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import app.theme.colors.ColorPalette
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextView
import app.ui.card.TintedCheckBox
import app.ui.text.TextStyles
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import ui.listeners.LinearLayoutParams

/** A payment method row: its logo, its name and a check box; a tap reports the method. */
class PaymentMethodView(context: Context) : LinearLayout(context) {

    private val imageView = RemoteImageView(Dimens.dp(4), context)
    private val nameView = StyledTextView(context).apply { TextStyles.applyTypography(this, Typography.M14) }
    /**
     * Not clickable, so taps reach the row's listener and the box only shows the state.
     */
    private val checkBox = TintedCheckBox(context).apply { isClickable = false }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = Dimens.dp(12)
        setPadding(padding, padding, padding, padding)
        addView(imageView, LinearLayoutParams(Dimens.dp(40), Dimens.dp(28)))
        addView(nameView, LinearLayoutParams(0, WRAP_CONTENT, 1f).also { it.marginStart = Dimens.dp(10) })
        addView(checkBox, LinearLayoutParams.createEnd())
        // This goes through the override, so the unselected outline is drawn at once; checkBox is
        // declared above init, so it exists by then.
        isSelected = false
    }

    fun bind(method: PaymentMethod, onClick: (PaymentMethod) -> Unit) {
        imageView.setImageUrl(method.image)
        nameView.text = method.name
        setOnClickListener { onClick(method) }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        checkBox.isChecked = selected
        background = ShapeBuilder(context).apply {
            cornerRadius(Dimens.dp(8))
            strokeColor(if (selected) ColorPalette.orange else ColorPalette.whiteTertiary)
            properties.strokeWidth = Dimens.dp(1)
            fillColor(ColorPalette.white)
        }.build()
    }
}
