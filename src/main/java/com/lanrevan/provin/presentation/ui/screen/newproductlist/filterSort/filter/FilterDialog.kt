/*
 * Shows a bottom sheet that turns the view model's filter page into one editable row per filter
 * and applies the user's choices through `filterManager`. Each `filterSortResult` emission drops
 * filters that are already applied or used as tags. It seeds every remaining filter with the
 * user's earlier choice from `extraOptions` and rebuilds the row list. Tapping a multi-select or
 * range row opens a child dialog whose result is bound back onto that row. The Clear callback
 * resets the rows on screen only; the Apply callback stores the selection and reapplies it when it
 * differs from what `filterManager` already holds.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.filter

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import margins.Margins as LayoutParamsUtils
import androidx.core.view.children
import app.filter.FilterEditor
import app.filter.FilterEditor.OptionSelection.Boolean as BooleanSelect
import app.filter.FilterEditor.OptionSelection.MultiSelect
import app.filter.FilterEditor.OptionSelection.Range as RangeSelect
import app.model.FilterAndSortPage
import app.model.FilterAndSortPage.Filter.BooleanFilter
import app.model.FilterAndSortPage.Filter.MultiSelectFilter
import app.model.FilterAndSortPage.Filter.RangeFilter
import app.selection.StatusRow
import app.selection.StatusRow.ToggleStatusRow as CheckableStatusRow
import app.selection.StatusRow.CountStatusRow
import app.ui.ScrollBehaviorListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.nzcodebase.extenstions.isSameAs
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.BaseFilterSortDialog
import filter.FilterSearchDialog
import filter.OptionDismissListener
import ui.listeners.LinearLayoutParams

class FilterDialog : BaseFilterSortDialog<NewFilterView>() {

    /**
     * Non-null while a child dialog is open, which is how each click handler keeps to one open
     * dialog of its kind.
     */
    var optionDialog: FilterSearchDialog? = null
    var rangeDialog: PriceRangeDialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            (this as BottomSheetDialog).setOnShowListener(
                ScrollBehaviorListener(this) {
                    // Treats the sheet as scrolled whenever the offset is not the top offset; a
                    // missing content view gives null, which also counts as scrolled.
                    contentView?.scrollView?.scrollY != DEFAULT_VALUE
                },
            )
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so emissions after the view is destroyed never touch the
        // destroyed container.
        viewModel.filterSortResult.observe(viewLifecycleOwner) { page ->
            var pageToShow = page

            // Hide filters that are already applied or reserved as tags
            if (!filterManager.filterAndSort.filters.isNullOrEmpty()) {
                // Tags are checked only inside this branch, so they are filtered out only when at
                // least one filter is already applied.
                pageToShow = pageToShow.copy(
                    filters = page.filters?.filterNot { current ->
                        filterManager.filterAndSort.filters!!.any { f -> f.key == current.key } ||
                            filterManager.tags.any { tag -> tag == current.key }
                    },
                )
            }

            // Multi-select choices are matched against the whole option, while range and boolean
            // choices are matched by key. With no earlier choice, a range filter 0..500 starts as
            // RangeSelect(0, 500), and a boolean filter starts at its default value.
            val options = pageToShow.filters?.map {
                when (it) {
                    is FilterAndSortPage.Filter.MultiSelectFilter -> MultiSelect(it,
                        (filterManager.extraOptions?.find { el -> el.option == it } as? MultiSelect)?.currentValues
                            ?: emptyList())

                    is FilterAndSortPage.Filter.RangeFilter -> {
                        val range = filterManager.extraOptions?.find { option ->
                            option.option.key == it.key
                        } as? RangeSelect
                        range?.let { selected -> RangeSelect(it, selected.min, selected.max) } ?: it.run {
                            RangeSelect(this, this.range.min, this.range.max)
                        }
                    }

                    is FilterAndSortPage.Filter.BooleanFilter -> {
                        val filter = filterManager.extraOptions?.find { option ->
                            option.option.key == it.key
                        } as? BooleanSelect
                        BooleanSelect(it, filter?.value ?: it.defaultValue)
                    }
                }
            }

            // When the page has no filter list, `options` is null and the rows already shown stay
            // as they are.
            options?.apply {
                contentView?.let { sheet ->
                    val container = sheet.container
                    // Every filterSortResult emission rebuilds the list, so old rows are cleared first to
                    // avoid duplicates.
                    container.removeAllViews()
                    forEach { status ->
                        val itemSpacing = sheet.itemSpacing
                        val sideMargin = sheet.sideMargin
                        when (status) {
                            is MultiSelect -> {
                                val row: View = CountStatusRow(sheet.context, status)
                                row.setOnClickListener {
                                    // The row's current status is read at click time, not the
                                    // captured `status`, so the picker opens with whatever the row
                                    // was last bound to, including values set by Clear.
                                    sheet.onMultiSelectChanged((row as StatusRow).status as MultiSelect) { updated ->
                                        row.bind(updated)
                                    }
                                }
                                val params = LinearLayoutParams.create()
                                LayoutParamsUtils.setMargins(params, sideMargin, 0, itemSpacing, itemSpacing)
                                container.addView(row, params)
                            }

                            is BooleanSelect -> {
                                val row = CheckableStatusRow(sheet.context, status)
                                val params = LinearLayoutParams.create()
                                LayoutParamsUtils.setMargins(params, sideMargin, itemSpacing, sideMargin, itemSpacing)
                                container.addView(row, params)
                            }

                            is RangeSelect -> {
                                val row = CountStatusRow(sheet.context, status)
                                row.setOnClickListener {
                                    sheet.onRangeChanged(row.status as RangeSelect) { updated ->
                                        row.bind(updated)
                                    }
                                }
                                // A range without span has nothing to choose from
                                val range = status.option.range
                                // For example, a range of 50..50 gets a row object with a click
                                // listener, but the row is never added to the container.
                                if (range.min < range.max) {
                                    val params = LinearLayoutParams.create()
                                    LayoutParamsUtils.setMargins(params, sideMargin, itemSpacing, sideMargin, itemSpacing)
                                    container.addView(row, params)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The callbacks are closures over this fragment, so they read `contentView`, `viewModel` and
     * `filterManager` only when they fire.
     */
    override fun createContentView(inflater: LayoutInflater): View {
        return NewFilterView(
            context = requireContext(),
            onDismiss = { dismiss() },
            onClear = {
                viewModel.filterSortResult.value?.filters?.map { filter ->
                    when (filter) {
                        is MultiSelectFilter -> MultiSelect(filter, emptyList())
                        is RangeFilter -> RangeSelect(filter, filter.range.min, filter.range.max)
                        is BooleanFilter -> BooleanSelect(filter,
                            filter.defaultValue)
                    }
                }?.run {
                    // Rows are paired with the reset values by option equality. A filter without a
                    // row, such as a hidden zero-span range, is skipped. `filterManager` is
                    // untouched until Apply.
                    contentView?.let { sheet ->
                        val rows = sheet.container.children.filterIsInstance<StatusRow>()
                        forEach { status ->
                            rows.firstOrNull { row -> row.status.option == status.option }
                                ?.bind(status)
                        }
                    }
                }
            },
            onApply = {
                val filters = FilterEditor.toFilters(it)
                if (!(filterManager.extraOptions?.isSameAs(filters) ?: it.isEmpty())) {
                    // Runs only when the new selection differs from the stored one. When nothing
                    // is stored yet, an empty selection counts as no change, so a first Apply with
                    // nothing chosen triggers no reload.
                    filterManager.extraOptions = it
                    filterManager.applyFilters()
                }
                dismiss()
            },
            onMultiSelectChanged = { elem, block ->
                if (optionDialog == null) {
                    // The null check blocks a second picker. The dismiss listener clears the
                    // reference so that the next tap can open a fresh one.
                    optionDialog =
                        FilterSearchDialog(elem, elem.option.title) {
                            // The picked values replace the row's values in a new MultiSelect, and
                            // `block` rebinds the row that was tapped.
                            block.invoke(MultiSelect(elem.option, it))
                            optionDialog?.dismiss()
                        }.apply {
                            onDismissListener = {
                                optionDialog = null
                            }
                        }
                    optionDialog?.show(parentFragmentManager, null)
                }
            },
            onRangeChanged = { elem, block ->
                if (rangeDialog == null) {
                    // `show()` sits outside the null check, so a later tap shows the same dialog
                    // instance again instead of building a new one.
                    rangeDialog = PriceRangeDialog(
                        requireContext(),
                        viewModel.settingRepository.getCountry()!!,
                        elem,
                    ) { min, max ->
                        rangeDialog?.dismiss()
                        // Both ends are divided by the country's exchange rate and truncated. For
                        // example, 150 at a rate of 1.5 gives 100, and 151 gives 100 as well. A
                        // missing country or rate falls back to 1.0.
                        val minPrice = (min / (viewModel.settingRepository.getCountry()?.exchangeRate ?: 1.0)).toInt()
                        val maxPrice = (max / (viewModel.settingRepository.getCountry()?.exchangeRate ?: 1.0)).toInt()

                        block.invoke(RangeSelect(elem.option,
                            minPrice,
                            maxPrice))
                    }.apply {
                        // The listener receives this fragment rather than the dialog's own
                        // reference.
                        setOnDismissListener(OptionDismissListener(this@FilterDialog))
                    }
                }
                rangeDialog?.show()
            },
            retryLoadFilter = { viewModel.retry() },
        )
    }

    companion object {
        /**
         * The top scroll offset, which the scroll check at the sheet's show listener compares
         * against.
         */
        private const val DEFAULT_VALUE = 0
    }
}
