/*
 * Shows a filter dialog over a product list that builds a FilterAndSort from the user's picks and
 * returns it through filterCallback. onCreate reads the starting filter and an optional hide value
 * from the arguments. initializeView then builds a FilterView whose callbacks edit selectedFilters
 * and the view model's selectedIds, and it opens nested multiselect and range dialogs on demand.
 * Applying merges selectedFilters with the starting filters that were not changed; clearing resets
 * the shared list items and sends the initial sort back. onViewCreated connects the view model's
 * list state and list data to observers, and onDestroy closes any nested dialog still open.
 */
package com.lanrevan.provin.presentation.ui.screen.productlist.filter

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import com.lanrevan.provin.core.entity.FilterAndSort
import localization.Strings as LocalizedStrings
import eb.ListDataObserver
import eb.ListStateObserver
import hb.PaymentForm
import ui.listeners.LayoutParamsFactory3
import ma.FilterList
import nd.FilterViewModel
import nd.MultiselectDialog
import nd.RangeDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import ub.DismissListener

internal class FilterDialog : PaymentForm() {
    /**
     * Resolved lazily through Koin from the grandparent fragment, with baseFilter as its
     * parameter, so the first access must come after onCreate has set baseFilter.
     */
    val viewModel: FilterViewModel by lazy {
        requireParentFragment().requireParentFragment().getViewModel {
            parametersOf(baseFilter)
        }
    }

    /**
     * Set in onCreate from the arguments; the fragment must be created with arguments that hold
     * it, or reading it throws.
     */
    lateinit var baseFilter: FilterAndSort
    lateinit var filterView: FilterView

    var hideFilter: String? = null
    /**
     * Non-null while a multiselect dialog exists; the null check in onMultiselect stops a second
     * tap from stacking another one.
     */
    var multiselectDialog: MultiselectDialog? = null
    /**
     * When set, it is pushed into filterView once the multiselect dialog is dismissed.
     */
    var pendingListData: FilterList? = null
    var rangeDialog: RangeDialog? = null
    lateinit var filterCallback: (FilterAndSort) -> Unit
    /**
     * Filters picked in this session; onApplyFilter merges them with baseFilter's filters to build
     * the result.
     */
    val selectedFilters = mutableSetOf<FilterAndSort.Filter>()

    override fun initializeView() {
        super.initializeView()
        setTitle(LocalizedStrings.localize("Filter"))
        filterView = FilterView(
            context = requireContext(),
            hideFilter = hideFilter,
            onClearFilters = {
                viewModel.selectedSort = viewModel.initialSort
                val listData = viewModel.listData
                listData.items?.forEach { item ->
                    when (item) {
                        is FilterList.Item.Toggle -> {
                            // Every item type is reset in place on the shared listData, which is
                            // then posted to listDataLiveData so observers redraw it; the initial
                            // sort goes to the callback before the dialog closes.
                            item.selected = false
                        }

                        is FilterList.Item.Multiselect -> {
                            item.options.forEach {
                                it.checked = false
                            }
                        }

                        is FilterList.Item.Range -> {
                            item.minValue = null
                            item.maxValue = null
                        }
                    }
                }
                viewModel.listDataLiveData.value = viewModel.listData
                filterCallback.invoke(viewModel.selectedSort)
                dismiss()
            },
            onToggleItemSelected = {
                viewModel.selectedIds.add(it.id)
                if (it.selected) {
                    // The id goes into selectedIds whether the toggle is checked or unchecked, so
                    // on apply a base Boolean with that id is dropped in favour of this session's
                    // choice; unchecking removes the equal entry.
                    selectedFilters.add(
                        FilterAndSort.Filter.Boolean(
                            id = it.id,
                            keyName = it.valueLiveData.value,
                            label = it.label,
                            include = true
                        )
                    )
                } else {
                    selectedFilters.remove(
                        FilterAndSort.Filter.Boolean(
                            id = it.id,
                            keyName = it.valueLiveData.value,
                            label = it.label,
                            include = true
                        )
                    )
                }
            },
            onApplyFilter = {
                baseFilter.filters?.forEach {
                    // The incoming filters are merged with the new picks, so applying keeps
                    // filters that were already active unless they were changed here.
                    val replaced = when (it) {
                        is FilterAndSort.Filter.Boolean -> it.id in viewModel.selectedIds
                        is FilterAndSort.Filter.MultiSelect -> it.id in viewModel.selectedIds
                        is FilterAndSort.Filter.Range -> selectedFilters.any { f ->
                            f is FilterAndSort.Filter.Range && f.keyName == it.keyName
                        }
                        else -> false
                    }
                    // Example: baseFilter holds Boolean id 7, Boolean id 9 and a Range on
                    // sku_price. If the user toggled id 7 and set a new price range, both matching
                    // base entries are skipped and the new ones stand, while id 9 is carried over.
                    // Filter types outside the three cases are always kept.
                    if (!replaced) selectedFilters.add(it)
                }
                viewModel.selectedSort =
                    FilterAndSort(
                        filters = selectedFilters.toList(),
                        sortBy = viewModel.selectedSort.sortBy
                    )
                viewModel.selectedIds.clear()
                filterCallback.invoke(viewModel.selectedSort)
                dismiss()
            },
            onMultiselect = { multiselectFilters ->
                if (multiselectDialog == null) {
                    // A new selection replaces any earlier MultiSelect with this id. An empty list
                    // leaves none, and because the id is now in selectedIds, applying also drops
                    // the base filter with that id.
                    multiselectDialog = MultiselectDialog(
                        items = multiselectFilters.options,
                        selectedTitle = multiselectFilters.selectedTitle,
                        selectedItemsCallback = { statusesList ->
                            viewModel.selectedIds.add(multiselectFilters.id)
                            selectedFilters.removeAll {
                                it is FilterAndSort.Filter.MultiSelect && it.id == multiselectFilters.id
                            }
                            if (statusesList.isNotEmpty()) {
                                selectedFilters.add(
                                    FilterAndSort.Filter.MultiSelect(
                                        id = multiselectFilters.id,
                                        keyName = multiselectFilters.valueLiveData.value,
                                        label = multiselectFilters.label,
                                        filterShowCount = multiselectFilters.showCount,
                                        options = statusesList
                                    )
                                )
                            }
                            multiselectDialog?.dismiss()
                        }).apply {
                        setOnDismissListener {
                            pendingListData?.let {
                                filterView.updateList(it)
                            }
                            // Clearing the field lets the next onMultiselect build a fresh dialog.
                            multiselectDialog = null
                        }
                    }
                    // Shown through the parent fragment's manager without a tag.
                    multiselectDialog?.show(parentFragmentManager, null)
                }
            },
            onRange = { item ->
                if (rangeDialog == null) {
                    // Built only when the field is null, while show runs on every tap, so an
                    // existing instance is shown again.
                    rangeDialog = RangeDialog(
                        context = requireContext(),
                        localizationManager = localizationManager(),
                        item = item,
                        applyFilter = { minValue: Int, maxValue: Int ->
                            selectedFilters.removeAll {
                                // The range filter always uses the fixed key sku_price, so at most
                                // one such Range stays in selectedFilters. The item view then
                                // shows the bounds, for example 100 - 500.
                                it is FilterAndSort.Filter.Range && it.keyName == "sku_price"
                            }
                            selectedFilters.add(
                                FilterAndSort.Filter.Range(
                                    keyName = "sku_price",
                                    label = "range",
                                    conditionType = "include",
                                    filterRange = FilterAndSort.Filter.Range.FilterRange(
                                        minValue = minValue,
                                        maxValue = maxValue
                                    )
                                )
                            )
                            filterView.rangeItemView.setCount("$minValue - $maxValue")
                            rangeDialog?.dismiss()
                        }
                    ).apply {
                        setOnDismissListener(
                            DismissListener(this@FilterDialog)
                        )
                    }
                }
                rangeDialog?.show()
            },
            onQrScan = {
                viewModel.requestFilterSort()
            }
        )

        // The dialog takes 80% of the screen height
        val heightPixels = if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 and up the real metrics come from the context's display, which must be
            // non-null here.
            val metrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(metrics)
            metrics.heightPixels
        } else {
            val metrics = DisplayMetrics()
            // Older versions read the deprecated default display through the activity's window
            // manager.
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
            metrics.heightPixels
        }

        // Example: a screen 2400 pixels tall gives content 1920 pixels tall at full width.
        setDialogContent(
            view = filterView, layoutParams = LayoutParamsFactory3
                .create(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (heightPixels * 0.8).toInt()
                )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Throws when the argument is missing or does not hold a FilterAndSort, so the dialog
            // fails at creation.
            baseFilter =
                it.getParcelable<FilterAndSort>("arg_base_filter")
                    ?: throw IllegalArgumentException("FilterAndSort is null or not parcelable!")
            hideFilter = it.getString("arg_hide_filter")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nested dialogs are closed and their fields dropped so that none outlives this fragment.
        rangeDialog?.dismiss()
        rangeDialog = null
        multiselectDialog?.dismiss()
        multiselectDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both observers receive this dialog so they can update it as the view model's state and
        // list data change, and they stop with the view lifecycle.
        viewModel.listStateLiveData.observe(viewLifecycleOwner, ListStateObserver(this))
        viewModel.listDataLiveData.observe(viewLifecycleOwner, ListDataObserver(this))
    }

    override fun clearSelection() {
        // Only items whose id is in selectedIds are reset, so items not touched in this session
        // keep their state. Range items and selectedIds themselves are left unchanged.
        dismiss()
        selectedFilters.clear()
        viewModel.listData.items?.forEach { item ->
            when (item) {
                is FilterList.Item.Toggle -> {
                    viewModel.selectedIds.forEach { id ->
                        if (item.id == id) {
                            item.selected = false
                        }
                    }
                }
                is FilterList.Item.Multiselect -> {
                    viewModel.selectedIds.forEach { id ->
                        if (item.id == id) {
                            item.options.forEach {
                                it.checked = false
                            }
                        }
                    }
                }
                is FilterList.Item.Range -> {}
            }
        }
    }
}
