/*
 * Builds the filter screen, a dismissable state screen titled Filter. Its scrollable content is a
 * vertical container of filter rows, followed by a Clear and an Apply button. Rows are added to
 * container from outside. Apply collects the applied status of each StatusRow child and passes the
 * list to onApply, while Clear only calls onClear. Row edits go through onMultiSelectChanged and
 * onRangeChanged, each given the current selection and a callback for the updated one.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import androidx.core.view.children
import app.ui.text.TextStyles
import app.filter.FilterEditor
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

@SuppressLint("ViewConstructor")
class NewFilterView(
    context: Context,
    onDismiss: () -> Unit,
    val onClear: () -> Unit,
    val onApply: (List<FilterEditor.OptionSelection>) -> Unit,
    val onMultiSelectChanged: (FilterEditor.OptionSelection.MultiSelect, (FilterEditor.OptionSelection.MultiSelect) -> Unit) -> Unit,
    val onRangeChanged: (FilterEditor.OptionSelection.Range, (FilterEditor.OptionSelection.Range) -> Unit) -> Unit,
    private val retryLoadFilter: () -> Unit,
) : StateScreen.DismissableStateScreen(context, onDismiss) {
    /**
     * The screen's retry action reloads the filters through the supplied callback.
     */
    override fun getRetryAction() = retryLoadFilter

    /**
     * Holds the filter rows; on Apply, only its direct StatusRow children are read, in display
     * order.
     */
    val container: LinearLayout
    val scrollView: ScrollView
    val sideMargin = Dimens.dp(20)
    /**
     * Half of the same Dimens.dp(20) that sideMargin uses.
     */
    val itemSpacing = Dimens.dp(20) / 2

    init {
        actionBar.setTitle(Strings.get("Filter"))
        actionBar.moveTitleToCenter()
        actionBar.setTypographyTitle(Typography.B18)

        scrollView = ScrollView(context)
        val linearLayout = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)

        container = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)

        // The container is added first so the buttons sit below every row and scroll with them.
        linearLayout.addView(container, LinearLayoutParams.matchParent())

        linearLayout.addView(CardLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL

            addView(ProvinButton.RoundedButton(context).apply {
                setText(Strings.get("Clear"))
                TextStyles.applyTypography(this, Typography.R16)
                TextStyler.setTextColor(this, ColorPalette.nearBlack)
                setBackGroundColor(ColorPalette.paleBlueGray)
                setOnClickListener { onClear() }
            }, LinearLayoutParams.weighted(0.3f).also {
                Margins.set(it, 0, 0, sideMargin, 0)
            })

            addView(ProvinButton.RoundedButton(context).apply {
                setText(Strings.get("Apply"))
                setOnClickListener { onApply(readFilterAndSort()) }
            }, LinearLayoutParams.weighted(0.7f))
        }, LinearLayoutParams.matchParent())

        scrollView.addView(linearLayout, ScrollParams.matchParent())
        setContentView(scrollView)
    }

    private fun readFilterAndSort(): List<FilterEditor.OptionSelection> =
        container.children.mapNotNull { (it as? StatusRow)?.getAppliedStatus() }.toList()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

}
