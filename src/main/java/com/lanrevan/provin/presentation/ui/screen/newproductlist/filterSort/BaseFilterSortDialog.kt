/*
 * Base for bottom-sheet dialogs that edit product-list filters and sorts. The sheet height wraps
 * its content. The view model and the filter editor both come from the parent ProductListFragment,
 * so each dialog works on that fragment's shared state.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist.filterSort

import android.view.View
import android.view.ViewGroup
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListFragment
import app.filter.FilterEditor

abstract class BaseFilterSortDialog<V : View> :
    BaseBottomSheetDialogFragmentState<V, FilterSortViewModel>() {
    override fun getSheetHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Resolved on first access. requireParentFragment throws if the dialog has no parent fragment,
     * and the cast fails if the parent is not a ProductListFragment.
     */
    override val viewModel: FilterSortViewModel by lazy {
        (requireParentFragment() as ProductListFragment).filterSortViewModel
    }

    protected val filterManager: FilterEditor by lazy {
        (requireParentFragment() as ProductListFragment).viewModel.filterManager
    }
}
