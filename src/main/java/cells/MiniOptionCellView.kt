/*
 * A sealed row whose label is added at construction and whose look is rebuilt by each bind.
 * SingleOption and MultiOption add nothing and differ only by type.
 */
package cells

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import app.model.Question
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import app.ui.text.TextStyler
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import dimens.Dimens
import margins.Margins
import ui.listeners.LinearLayoutParams

/**
 * An option row of the mini quiz: its title, outlined in the question's color, filled when selected.
 */
@SuppressLint("ViewConstructor")
sealed class MiniOptionCellView(context: Context, private val color: Int) : LinearLayout(context) {

    /**
     * Added as soon as the view is built, at full width, with margins of 16dp and 12dp.
     */
    val label = StyledTextView(context).also {
        addView(it, LinearLayoutParams.matchWidth().apply { Margins.set(this, Dimens.dp(16), Dimens.dp(12), Dimens.dp(16), Dimens.dp(12)) })
    }

    open fun bind(option: Question.Option) {
        label.text = option.title
        TextStyler.setTextColor(label, if (option.isSelected) ColorPalette.white else ColorPalette.black)
        // A new drawable is built on every bind, with 16dp corners and a 1dp outline, and the
        // white text is meant to sit on the selected fill.
        background = ShapeBuilder(context).apply {
            cornerRadius(Dimens.dp(16))
            strokeColor(color)
            properties.strokeWidth = Dimens.dp(1)
            if (option.isSelected) fillColor(color)
        }.build()
    }

    class SingleOption(context: Context, color: Int) : MiniOptionCellView(context, color)

    class MultiOption(context: Context, color: Int) : MiniOptionCellView(context, color)
}
