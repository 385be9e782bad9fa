/*
 * Builds a rounded, outlined card that stacks a description line above an underlined "Change" link
 * aligned to the end. The description is set from outside through setDescription. A tap on the
 * link forwards to the onChangeClick callback given at construction, and the view keeps no other
 * state.
 */
package app.delivery

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.widget.LinearLayout
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import com.lanrevan.provin.presentation.ui.view.Typography
import localization.Strings
import dimens.Dimens
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.listeners.LinearLayoutParams

internal class ChangeRowView(
    context: Context
    , val onChangeClick: () -> Unit
) : LinearLayout(context) {

    companion object {
        const val defaultValue = 0
    }

    val descriptionView: StyledTextView

    init {
        val padding = Dimens.dp(20)
        val gap = Dimens.dp(20) / 2
        background = ShapeBuilder(context).apply {
            rectangle()
            cornerRadius(Dimens.dp(8))
            fillColor(ColorPalette.mistGray)
            strokeColor(ColorPalette.smoke)
            properties.strokeWidth = Dimens.dp(1)
        }.build()
        orientation = VERTICAL
        // The bottom padding is zero because the link below carries its own bottom padding, so the
        // card's lower spacing comes from the link.
        setPadding(padding, padding, padding, 0)
        descriptionView = StyledTextView(context)
        addView(
            descriptionView
            , LinearLayoutParams.createWrap()
        )
        addView(
            StyledTextView(context).apply {
                // apply the text typography
                TextStyles.applyTypography(this, Typography.B14)
                text = Strings["Change"]
                setPadding(padding, 0, 0, padding)
                // OR-ing in the underline flag keeps the paint flags the typography already set
                // instead of replacing them.
                paintFlags = Paint.UNDERLINE_TEXT_FLAG or this.paintFlags
                setOnClickListener {
                    onChangeClick()
                }
            }
            , LinearLayoutParams.createEnd().apply {
                gravity = Gravity.END
            }
        )
    }

    fun setDescription(text: String) {
        descriptionView.text = text
    }

}
