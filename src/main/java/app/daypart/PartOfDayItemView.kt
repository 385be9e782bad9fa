/*
 * Builds one rounded card for a part-of-day alarm as a vertical stack: a centred label, then a row
 * holding the time text and a switch, then a centred days line. The adapter fills the exposed text
 * views and the switch, and it toggles the card's selected state. setSelected turns that state
 * into a choice between two colour schemes.
 */
package app.daypart

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import dimens.Dimens
import app.ui.card.StyledTextView
import app.ui.card.TintedSwitch

class PartOfDayItemView(
    context: Context,
    val onSwitchButtonCLickListener: (partOfDayEnabled: Boolean, partOfDay: Calendar.Day.DayAlarms) -> Unit,
): LinearLayout(context) {
    val labelView: StyledTextView
    val timeRangeView: StyledTextView
    val switchView: TintedSwitch
    val daysView: StyledTextView

    init {
        // halfMargin is half of dp(20). The card is padded by the full margin at the sides and by
        // the half margin above and below.
        val halfMargin = Dimens.dp(20) / 2
        val margin = Dimens.dp(20)

        orientation = VERTICAL
        setPadding(margin, halfMargin, margin, halfMargin)
        // The starting look matches setSelected(true), so a card drawn before any selection call
        // appears enabled.
        background = ShapeBuilder(context).apply {
            cornerRadius(Dimens.dp(16))
            solidColor(ColorPalette.violet)
        }.build()

        val textColor = ColorPalette.white

        labelView = StyledTextView(context).apply {
            gravity = Gravity.CENTER
            TextStyles.applyTypography(this, Typography.M14)
            TextStyler.applyColor(this, textColor)
        }
        addView(labelView, LinearLayoutParams.matchParent())

        val timeRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }

        timeRangeView = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B24)
            TextStyler.applyColor(this, textColor)
        }
        timeRow.addView(timeRangeView, LinearLayoutParams.wrapContent())

        // The switch follows the time text in the same row, with a half-margin gap before it.
        switchView = TintedSwitch(context, ColorPalette.softPurple)
        timeRow.addView(switchView, LinearLayoutParams.matchParentWidth().apply {
            Margins.set(this, halfMargin, 0, 0, 0)
        })

        addView(timeRow, LinearLayoutParams.matchParent())

        daysView = StyledTextView(context).apply {
            gravity = Gravity.CENTER
            TextStyles.applyTypography(this, Typography.M12)
            TextStyler.applyColor(this, textColor)
        }
        addView(daysView, LinearLayoutParams.matchParent())
    }

    /**
     * Each call rebuilds the background and recolours daysView, labelView and timeRangeView. The
     * switch keeps the tint it was given at construction.
     */
    override fun setSelected(selected: Boolean) {
        if (selected) {
            val textColor = ColorPalette.white
            TextStyler.applyColor(daysView, textColor)
            TextStyler.applyColor(labelView, textColor)
            TextStyler.applyColor(timeRangeView, textColor)
            background = ShapeBuilder(context).apply {
                cornerRadius(Dimens.dp(16))
                solidColor(ColorPalette.violet)
            }.build()
        } else {
            val textColor = ColorPalette.softPeriwinkle
            TextStyler.applyColor(daysView, textColor)
            TextStyler.applyColor(labelView, textColor)
            TextStyler.applyColor(timeRangeView, textColor)
            background = ShapeBuilder(context).apply {
                cornerRadius(Dimens.dp(16))
                solidColor(ColorPalette.darkPlum)
            }.build()
        }
    }
}
