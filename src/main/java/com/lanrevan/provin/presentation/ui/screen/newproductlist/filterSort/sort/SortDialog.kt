/*
 * Shows the available sort options as check boxes inside a SortOptionsView and writes the chosen
 * sort to filterManager. Each time filterSortResult emits a page, a default sort is chosen first
 * if none is set, and then one box is added to radioGroup for each sort. Selecting a sort in the
 * view stores it, reapplies the filters and closes the dialog, while the done action calls
 * viewModel.retry.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.sort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.lanrevan.provin.core.entity.FilterAndSort
import app.model.FilterAndSortPage
import com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort.BaseFilterSortDialog
import app.ui.location.DialogLiveDataObserver
import sorting.SortOptionsView
import ui.listeners.LinearLayoutParams
import ui.listeners.TabClickListener
import app.ui.card.TintedCheckBox

class SortDialog : BaseFilterSortDialog<SortOptionsView>() {

    //region Base Implementation

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so updates stop once the dialog's view is destroyed.
        viewModel.filterSortResult.observe(
            viewLifecycleOwner,
            DialogLiveDataObserver(1) { it: FilterAndSortPage ->

                // Picks the first sort option when none is selected yet
                val selectedSort = filterManager.sort
                if (selectedSort == null) {
                    // A null or empty sorts list leaves filterManager.sort null, so no box is
                    // checked.
                    it.sorts?.firstOrNull()
                        ?.let { defaultSort ->
                            filterManager.sort = FilterAndSort.Sort(defaultSort.key, defaultSort.value)
                            filterManager.applyFilters()
                        }
                }
                contentView?.apply sortView@{
                    it.sorts?.forEachIndexed { index, sort ->
                        TintedCheckBox(context)
                            .apply {
                                // The view ID is the option's position in the list: 0, 1, 2 and so
                                // on.
                                id = index
                                text = sort.title
                                // The sorts are compared by key only, so a sort with the same key
                                // but a different value still counts as selected.
                                isChecked = sort.key == filterManager.sort?.key
                                setOnClickListener(
                                    TabClickListener(
                                        2,
                                        sort,
                                        this@sortView
                                    )
                                )
                            }
                            .also { checkedView ->
                                radioGroup.addView(
                                    checkedView,
                                    LinearLayoutParams.wrapContent()
                                        .apply {
                                            // Uses spacing and halfSpacing from the base dialog to
                                            // indent each box and space the rows.
                                            setMargins(spacing, 0, 0, halfSpacing)
                                        }
                                )
                            }
                    }
                }
            })
    }

    //endregion

    override fun createContentView(inflater: LayoutInflater): View = SortOptionsView(
        requireContext(),
        onCloseListener = { dismissDialog() },
        onSortSelectedListener = { sort ->
            filterManager.sort = sort
            filterManager.applyFilters()
            dismissDialog()
        },
        onDoneListener = {
            viewModel.retry()
        }
    )
}
