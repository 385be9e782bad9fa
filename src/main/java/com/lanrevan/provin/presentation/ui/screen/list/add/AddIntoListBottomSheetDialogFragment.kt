/*
 * Shows a bottom sheet that adds one sku to one of the user's personal lists, or to a list picked
 * in a nested sheet. The view model loads the lists and publishes them through favoritesLiveData,
 * which fills the content view's adapter. A tap on a list calls listRepository.addItem and, on
 * Success or Empty, sets addedFavoriteLiveData, whose observer calls addedListener and dismisses
 * the sheet. skuId and productId are kept across re-creation through the saved state, but
 * addedListener is not, so a re-created sheet only dismisses after an add.
 */
package com.lanrevan.provin.presentation.ui.screen.list.add

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.result.ApiResult
import app.ui.state.UiState
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import com.lanrevan.provin.presentation.ui.screen.list.new_.NewListBottomSheetDialogFragment
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewmodel.AddIntoListSheetView

class AddIntoListBottomSheetDialogFragment : BaseBottomSheetDialogFragmentState<AddIntoListSheetView, AddIntoListBottomSheetDialogViewModel>(),
    BaseBottomSheetDialogFragment.BottomSheetStateListener {

    companion object Factory {
        /**
         * The values go straight into fields, not into fragment arguments, so onSaveInstanceState
         * is what carries the ids over.
         */
        fun newInstance(skuId: Int, productId: Int, onAddedToListListener: (favorite: Favorite) -> Unit): AddIntoListBottomSheetDialogFragment {
            return AddIntoListBottomSheetDialogFragment().apply {
                this.skuId = skuId
                this.productId = productId
                addedListener = onAddedToListListener
            }
        }
    }

    var skuId: Int? = null
    var productId: Int? = null
    var addedListener: ((Favorite) -> Unit)? = null
    /**
     * Non-null while a nested sheet has been opened, so onCreateListClicked opens at most one;
     * onSheetDismissed sets it back to null.
     */
    var newListDialog: NewListBottomSheetDialogFragment? = null

    // A sheet rebuilt after a rotation or a process restart gets the no-argument constructor, so
    // the sku and product ids come back from the saved state.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The containsKey check is needed because getInt returns 0 for a missing key, which would
        // turn an unset id into 0 instead of leaving it null.
        savedInstanceState?.takeIf { it.containsKey("sku_id") }?.let { skuId = it.getInt("sku_id") }
        savedInstanceState?.takeIf { it.containsKey("product_id") }?.let { productId = it.getInt("product_id") }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null id is not written, so it stays null after restore and the add and analytics
        // blocks are skipped.
        skuId?.let { outState.putInt("sku_id", it) }
        productId?.let { outState.putInt("product_id", it) }
    }

    override fun onSheetDismissed() {
        newListDialog = null
    }

    /**
     * Resolved from Koin only on first use, which is the first list tap.
     */
    private val analytics: Lazy<Analytics> = inject()

    override fun getSheetHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override val viewModel: AddIntoListBottomSheetDialogViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.favoritesLiveData.observe(viewLifecycleOwner, Observer { favorites ->
            contentView?.recyclerAdapter?.setItems(favorites)
        })
        // LiveData keeps its last value, so any new observer on this view receives the last added
        // favorite at once.
        viewModel.addedFavoriteLiveData.observe(viewLifecycleOwner, Observer { favorite ->
            addedListener?.invoke(favorite)
            dismissDialog()
        })
    }

    override fun createContentView(inflater: LayoutInflater): View {
        return AddIntoListSheetView(
            context = requireContext(),
            onCloseClick = {
                dismissDialog()
            },
            sheetWidthPx =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From API 30 the width comes from the context's display real metrics, which
                    // include system decorations; older versions read the activity's default
                    // display.
                    val metrics = DisplayMetrics()
                    this.requireContext().display!!.getRealMetrics(metrics)
                    metrics.widthPixels
                } else {
                    val metrics = DisplayMetrics()
                    requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                    metrics.widthPixels
                },
            ms = injectedService,
            onCreateListClicked = {
                if (newListDialog == null) {
                    // Repeats the add done by onItemClicked, but no analytics event is logged on
                    // this path.
                    newListDialog = NewListBottomSheetDialogFragment().apply {
                        onFavoriteSelected = { favorite ->
                            skuId?.let { skuId ->
                                viewModel.setUiState(UiState.Loading)
                                viewModel.viewModelScope.launch {
                                    // Both Success and Empty count as added; any other result
                                    // leaves the sheet open, and the state goes back to Data
                                    // below.
                                    when (viewModel.listRepository.addItem(skuId, favorite.id)) {
                                        is ApiResult.Success, is ApiResult.Empty -> viewModel.addedFavoriteLiveData.value =
                                            favorite
                                        else -> {}
                                    }
                                    viewModel.setUiState(UiState.Data)
                                }
                            }
                        }
                    }
                    // Shown through childFragmentManager, so the nested sheet belongs to this
                    // sheet.
                    newListDialog!!.show(childFragmentManager, null)
                }
            },
            onItemClicked = { favorite ->
                skuId?.let { skuId ->
                    viewModel.setUiState(UiState.Loading)
                    // Runs in viewModelScope, so the request outlives the view, and the LiveData
                    // write happens on the main thread.
                    viewModel.viewModelScope.launch {
                        when (viewModel.listRepository.addItem(skuId, favorite.id)) {
                            is ApiResult.Success, is ApiResult.Empty -> viewModel.addedFavoriteLiveData.value =
                                favorite
                            else -> {}
                        }
                        viewModel.setUiState(UiState.Data)
                    }

                    // The event is logged when the request starts, not when it ends, so it does
                    // not depend on the result, and it is skipped when productId is null.
                    productId?.let { productId ->
                        val params = HashMap<String, String>()
                        params["sku_id"] = skuId.toString()
                        params["list_id"] = favorite.id.toString()
                        params["product_id"] = productId.toString()
                        analytics.value.logEvent(
                            Analytics.Event(Analytics.Name.ADD_TO_LIST, Analytics.ParamType.FUNCTION),
                            Analytics.Entity.LIST,
                            params,
                            Analytics.From.NoPage
                        )
                    }

                }
            },
            retry = {
                viewModel.setUiState(UiState.Loading)
                viewModel.viewModelScope.launch {
                    // Repeats the view model's first load: only Success sets Data and the items,
                    // and every other result except Empty becomes NetworkError.
                    when (val result = viewModel.listRepository.favorites(Favorite.FavoriteType.PERSONAL)) {
                        is ApiResult.Success -> {
                            viewModel.setUiState(UiState.Data)
                            viewModel.favoritesLiveData.value = result.model.items
                        }
                        is ApiResult.Empty -> {
                            viewModel.setUiState(UiState.Empty)
                        }
                        is ApiResult.NetworkError -> {
                            viewModel.setUiState(UiState.NetworkError)
                        }
                        else -> {
                            viewModel.setUiState(UiState.NetworkError)
                        }
                    }
                }
            }
        )
    }
}
