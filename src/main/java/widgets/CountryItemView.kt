/*
 * Builds a vertical cell with a 64dp flag above a centred, full-width name, and reports when the
 * cell becomes selected. The carousel sets country and the selection state. The setSelected
 * override turns only the false-to-true transition into a single callback.
 */
package widgets

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.card.StyledTextView
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.ui.view.Typography
import com.lanrevan.provin.core.entity.Country
import dimens.Dimens
import ui.listeners.LinearLayoutParams

/**
 * One cell of the country carousel: the flag above the English name. Becoming selected (centred
 * in the carousel) passes its country to [onSelected].
 */
@SuppressLint("ViewConstructor")
class CountryItemView(context: Context, private val onSelected: (Country) -> Unit) : LinearLayout(context) {
    var country: Country? = null
    val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    val languageText = StyledTextView(context).apply {
        gravity = Gravity.CENTER
        textAlignment = TEXT_ALIGNMENT_CENTER
        TextStyles.applyTypography(this, Typography.R14)
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(imageView, LinearLayoutParams(Dimens.dp(64), Dimens.dp(64)))
        addView(languageText, LinearLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun setSelected(selected: Boolean) {
        // Only a change from unselected to selected counts. Setting true twice, or setting false,
        // fires nothing, so selecting the same cell again does not repeat the callback.
        val changed = selected && !isSelected
        super.setSelected(selected)
        // The callback runs after super, so isSelected already reads true inside it. While country
        // is still null, nothing is reported.
        if (changed) country?.let(onSelected)
    }
}
