package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import androidx.core.view.children
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.ui.screen.newproductlist.manager.FilterManager
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import app.ui.state.LinearLayouts
import dimens.Dimens
import ui.listeners.LinearLayoutParams
import ui.listeners.ScrollParams
import app.selection.StatusRow
import app.ui.text.TextStyler
import localization.Strings
import app.theme.colors.ColorPalette
import app.ui.card.CardLayout
import app.ui.card.ContentScreen.StateScreen

/**
 * Callbacks are passed through the constructor, so there is no (Context, AttributeSet) constructor
 * and this view can't be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class NewFilterView(
    context: Context,
    onDismiss: () -> Unit,
    val onClear: () -> Unit,
    val onApply: (List<FilterManager.Status>) -> Unit,
    val onMultiSelectChanged: (FilterManager.Status.MultiSelect, (FilterManager.Status.MultiSelect) -> Unit) -> Unit,
    val onRangeChanged: (FilterManager.Status.Range, (FilterManager.Status.Range) -> Unit) -> Unit,
    override val retryAction: () -> Unit,
) : StateScreen.Sheet.DismissableStateScreen(context, onDismiss) {

    /**
     * Filter rows are added here; only StatusRow children contribute to what Apply reports.
     */
    private val container: LinearLayout
    val scrollView: ScrollView
    private val padding = Dimens.dp(20)
    private val halfPadding = Dimens.dp(20) / 2

    init {
        actionBar.setTitle(Strings.get("Filter"))
        actionBar.moveTitleToCenter()
        actionBar.setTypographyTitle(Typography.B18)

        scrollView = ScrollView(context)
        val linearLayout = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)

        container = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)

        // The rows and the button card share one ScrollView, so the buttons scroll with the list
        // and stay below it.
        linearLayout.addView(container, LinearLayoutParams.matchParent())

        linearLayout.addView(CardLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL

            addView(ProvinButton.PrimaryButton(context).apply {
                setText(Strings.get("Clear"))
                TextStyles.applyTypography(this, Typography.R16)
                TextStyler.setTextColor(this, ColorPalette.nearBlack)
                setBackGroundColor(ColorPalette.paleBlueGray)
                setOnClickListener { onClear() }
            }, LinearLayoutParams.weighted(0.3f).also {
                Margins.set(it, 0, 0, padding, 0)
            })

            addView(ProvinButton.PrimaryButton(context).apply {
                setText(Strings.get("Apply"))
                // The rows are read when Apply is clicked, so the latest state of each row is
                // sent.
                setOnClickListener { onApply(readFilterAndSort()) }
            }, LinearLayoutParams.weighted(0.7f))
        }, LinearLayoutParams.matchParent())

        scrollView.addView(linearLayout, ScrollParams.matchParent())
        setContentView(scrollView)
    }

    /**
     * Children that aren't StatusRow, or that have no applied status, are skipped; results keep
     * the rows' order.
     */
    private fun readFilterAndSort(): List<FilterManager.Status> =
        container.children.mapNotNull { (it as? StatusRow)?.getAppliedStatus() }.toList()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

}
