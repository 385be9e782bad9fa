/*
 * Builds a vertical section list with an optional header. addItem wraps each IconTextRow in its
 * own container with a TintedView underneath and appends it. setHeaderText reveals the header and
 * appends a TintedView inset by padding. Children are only ever appended, so their order follows
 * the order of calls.
 */
package app.ui.rows

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import app.ui.card.TintedView
import app.ui.text.TextStyler
import dimens.dp
import app.views.ViewColors
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams

class SectionView(context: Context) : LinearLayout(context) {

    val padding = dp(20)
    val headerText: StyledTextView

    init {
        orientation = VERTICAL

        headerText = StyledTextView(context).apply {
            minimumHeight = dp(38)
            gravity = Gravity.CENTER_VERTICAL
            // The header is hidden until setHeaderText is called. A section that never gets a
            // title therefore shows only its items.
            visibility = GONE
            setPaddingRelative(padding, padding, padding, padding)
            ViewColors.setBackgroundColor(this, ColorPalette.whiteTertiary)
            TextStyles.applyTypography(this, Typography.B16)
            TextStyler.applyTextColor(this, ColorPalette.shadowBlack)
            val headerParams = LinearLayoutParams.fillRow()
            Margins.set(headerParams, 0, padding, 0, 0)
            addView(this, headerParams)
        }
    }

    /**
     * Overwrites the row's start and end padding with 20dp and its top and bottom padding with 0,
     * stacks a TintedView below it, and appends the pair. It returns the wrapper so the caller can
     * hide or remove the row together with its TintedView.
     */
    fun addItem(view: IconTextRow): LinearLayout {
        val container = LinearLayout(context).apply {
            orientation = VERTICAL
            view.setPaddingRelative(padding, 0, padding, 0)
            addView(view, LinearLayoutParams.fillRow())
            addView(TintedView(context), LinearLayoutParams.wrapContentColumn())
        }
        addView(container, LinearLayoutParams.fillRow())
        return container
    }

    /**
     * Each call reveals the header and appends another TintedView at the current end of the
     * section. Calling it before any addItem puts that view right under the header.
     */
    fun setHeaderText(title: String) {
        headerText.text = title
        headerText.visibility = VISIBLE

        val divider = TintedView(context).apply {
            val dividerParams = LinearLayoutParams.wrapContentColumn()
            Margins.set(dividerParams, padding, 0, padding, 0)
            this@SectionView.addView(this, dividerParams)
        }
    }
}
