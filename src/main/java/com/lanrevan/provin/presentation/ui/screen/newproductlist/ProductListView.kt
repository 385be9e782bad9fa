/*
 * Builds a product grid screen as a vertical LinearLayout holding one frame, where the content
 * column (two optional tinted bands, a results and sort/filter bar, and a RecyclerView grid) sits
 * under loading, error and empty-state overlays. The ViewCallbacks overrides switch which of these
 * layers is visible. Data arrives through submitPagingData, which builds a new
 * ProductPagingAdapter from the constructor callbacks, passes this view to it, attaches it to the
 * grid and then submits the pages. Retry from the error view goes through retryAction, which
 * refreshes that adapter, so submitPagingData must have run before any retry.
 */
package com.lanrevan.provin.presentation.ui.screen.newproductlist

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingData
import app.icon.ResourceProvider
import app.recycler.SpacingDecoration
import app.settings.row2.StatusView
import localization.Strings
import app.styles.ProductListStyles
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils
import app.ui.card.ErrorStateView
import app.ui.card.LoadingView
import app.ui.card.StyledTextView
import app.ui.card.TintedView
import app.ui.state.LinearLayouts
import app.ui.state.ViewCallbacks
import app.ui.text.applyColor
import dimens.Dimens
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import product.list.ProductPagingAdapter
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import ui.util.GridMetrics
import java.io.File

/**
 * Lint's custom-view constructor check is suppressed because this view is only built from code
 * with its own parameter list, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
open class ProductListView(
        context: Context,
        screenWidth: Int,
        private val country: Country,
        private val onFilterClick: () -> Unit,
        private val onSortClick: () -> Unit,
        private val onProductClick: (Product) -> Unit,
        private val getQuantity: (Int) -> Int,
        private val isSubscribed: (Int) -> Boolean,
        private val onAddProductToCart: (Product) -> Unit,
        private val onRemoveFromCart: (Product) -> Unit,
        private val nutritionist: Boolean,
        private val onBarcodeScannerClick: () -> Unit,
        private val onAddToList: (Product) -> Unit,
        private val onRequestNotifyMe: (productId: Int, isSubscribed: Boolean) -> Unit
) : LinearLayout(context), ViewCallbacks {
// the paging adapter
    lateinit var recyclerAdapter: ProductPagingAdapter

    /**
     * Used as bottom padding on the loading indicator and as a bottom margin on the error and
     * empty views, so those overlays stop that far above the bottom edge.
     */
    private val homeBarHeight = DimensionUtils.readDp(
            "General.ActionBar.homeHeight",
            70
    )
    /**
     * Computed once here and never updated, so later width changes do not affect the grid. It
     * supplies the item spacing, column count and item size used below.
     */
    private val dimensionInfo: GridMetrics.Dimension = ProductListStyles.computeDimension(screenWidth)

    /**
     * Children added later draw on top: rootLayout first, then loading, error and empty overlays.
     */
    val viewSwitcherFrame = FrameLayout(context)
    val rootLayout = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)
    private val topGradientView = TintedView(context)
    // count label + sort and filter buttons
    private val sortFilterBar = LinearLayout(context)
    /**
     * Kept public so the caller can set the result count text, which this class never writes.
     */
    val resultsView = StyledTextView(context)
    private val bottomGradientView = TintedView(context)
    private val recyclerView = RecyclerView(context)
    private val loadingIndicator = LoadingView(context)
    private val errorView = ErrorStateView(context)
    private val emptyView = StatusView(context).apply {
        visibility = View.GONE

        // the image is copied to the cache dir; no image is shown if that fails
        val emptyFile: File? = try {
            val resource = ResourceProvider.getInstance().getResource(
                "empty_state_search",
                Resource.Type.Image
            )
            File(this.context.cacheDir, "empty_state_search").also {
                resource.saveTo(it)
            }
        } catch (e: Throwable) {
            null
        }

        bindState(
            image = emptyFile,
            title = Strings.localized("No Result Found"),
            subtitle = null,
            buttonText = null,
            buttonAction = null,
            showButton = false
        )
    }

    init {
        // halfMargin comes to 10dp, used as the grid's side padding.
        val margin = Dimens.dp(20)
        val halfMargin = Dimens.dp(20) / 2
        // The extra margin is added on purpose: with a 50dp button height the grid gets 70dp of
        // bottom padding. Because clipToPadding is off, the last row can scroll up into that
        // space.
        val buttonHeight = DimensionUtils.readDp(
                "General.Button.height",
                50
        ) + margin

        rootLayout.addView(
            topGradientView.apply {
                visibility = View.GONE
            },
            LinearLayoutParams.LayoutParamsFactory.fullWidth()
        )
        // The bar starts hidden, and only onShowContent makes it visible. The error, loading and
        // empty callbacks leave its visibility as it is.
        sortFilterBar.apply {
            gravity = Gravity.CENTER_VERTICAL
            visibility = View.GONE
            orientation = HORIZONTAL
            addView(
                resultsView.apply {
                    applyColor(ColorPalette.darkGray)
                    gravity = Gravity.CENTER_VERTICAL
                },
                LinearLayoutParams.LayoutParamsFactory.weighted()
            )
            addView(
                ProvinIconButton(context).apply {
                    setIcon("sort")
                    setText(Strings.localized("Sort by"))
                    setIconColor(ColorPalette.darkGray)
                    setTextColor(ColorPalette.darkGray)
                    setTextSizeInPixel(Dimens.dp(12))
                    setOnClickListener { onSortClick() }
                    setIconSize(
                        Dimens.dp(24)
                    )
                },
                LinearLayoutParams.LayoutParamsFactory.wrapContent().also {
                    // The end margin spaces the sort button away from the filter button that
                    // follows it.
                    Margins.set(it, 0, 0, margin, 0)
                }
            )
            addView(
                ProvinIconButton(context).apply {
                    setIcon("filter")
                    setText(Strings.localized("Filter by"))
                    setIconColor(ColorPalette.darkGray)
                    setTextColor(ColorPalette.darkGray)
                    setIconSize(
                        Dimens.dp(24)
                    )
                    setTextSizeInPixel(Dimens.dp(12))
                    setOnClickListener { onFilterClick() }
                },
                LinearLayoutParams.LayoutParamsFactory.wrapContent()
            )
        }

        // The bar has a fixed 45dp height with 20dp margins on both sides.
        rootLayout.addView(
            sortFilterBar,
            LinearLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Dimens.dp(45)
            ).also {
                Margins.set(it, margin, 0, margin, 0)
            }
        )

        rootLayout.addView(
            bottomGradientView.apply {
                visibility = View.GONE
            },
            LinearLayoutParams.LayoutParamsFactory.fullWidth()
        )

        recyclerView.addItemDecoration(
                SpacingDecoration(
                        dimensionInfo.spacing
                )
        )
        rootLayout.addView(
            recyclerView.apply {
                setPaddingRelative(halfMargin, 0, halfMargin, buttonHeight)
                clipToPadding = false
                clipChildren = false
                layoutManager = GridLayoutManager(
                    context,
                    dimensionInfo.cols
                )
                // Item animations are turned off, so items that change are redrawn without
                // animation.
                itemAnimator = null
            },
            FrameParams.FrameParamsFactory.matchParent()
        )
        viewSwitcherFrame.addView(rootLayout, FrameParams.FrameParamsFactory.matchParent())

        // This indicator is never set to GONE during setup, so the screen opens in the loading
        // state until a callback changes it.
        viewSwitcherFrame.addView(
            loadingIndicator.apply {
                setPadding(0, 0, 0, homeBarHeight)
            },
            FrameParams.FrameParamsFactory.matchParent()
        )
        viewSwitcherFrame.addView(
            errorView.apply {
                visibility = View.GONE
            },
            FrameParams.FrameParamsFactory.matchParent().also {
                Margins.set(it, 0, 0, 0, homeBarHeight)
            }
        )
        viewSwitcherFrame.addView(
            emptyView,
            FrameParams.FrameParamsFactory.matchParent().also {
                Margins.set(it, 0, 0, 0, homeBarHeight)
            }
        )

        addView(viewSwitcherFrame, LinearLayoutParams.LayoutParamsFactory.matchParent())

    }
    /**
     * This is the only state that shows the sort/filter bar and the tinted bands. The bands follow
     * nutritionist only here.
     */
    override  fun onShowContent(){
        recyclerView.visibility = View.VISIBLE
        loadingIndicator.visibility = View.GONE
        errorView.visibility = View.GONE
        emptyView.visibility=View.GONE
        sortFilterBar.visibility = View.VISIBLE

        topGradientView.visibility = if (nutritionist) View.VISIBLE else View.GONE

        bottomGradientView.visibility =
            if (nutritionist) View.VISIBLE else View.GONE
    }

    final override  fun onNetworkError(){

        recyclerView.visibility = View.GONE
        loadingIndicator.visibility = View.GONE
        errorView.visibility= View.VISIBLE
        emptyView.visibility=View.GONE
        // The lambda reads retryAction when the button is tapped, not when it is set, so a
        // subclass override of retryAction takes effect.
        errorView.setNetworkError {

            retryAction.invoke()

        }
    }
    /**
     * Shows the same layers as onNetworkError but binds the API-error variant. errorMsg is not
     * passed on to the view.
     */
    final override  fun onError(errorMsg: String){
        recyclerView.visibility = View.GONE
        loadingIndicator.visibility = View.GONE
        errorView.visibility= View.VISIBLE
        emptyView.visibility=View.GONE
        errorView.setApiError {
            retryAction.invoke()
        }

    }
    final override  fun onShowLoading(){
        recyclerView.visibility = View.GONE
        loadingIndicator.visibility = View.VISIBLE
        errorView.visibility= View.GONE
        emptyView.visibility=View.GONE
    }
    /**
     * Shows the empty view prepared in emptyView's initializer, with its title and no button.
     */
    final override fun onEmpty() {
        recyclerView.visibility = View.GONE
        loadingIndicator.visibility = View.GONE
        errorView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Every call replaces the adapter and builds a new one from pbValue and the grid's item size.
     * This function must run inside a coroutine because it suspends in submitData.
     */
    suspend fun submitPagingData(pagingData: PagingData<Product>, pbValue: Int) {

        recyclerAdapter = ProductPagingAdapter(
            pbValue,
            dimensionInfo.itemSize,
            onProductClick,
            isSubscribed,
            getQuantity,
            onAddProductToCart,
            onRemoveFromCart,
            onBarcodeScannerClick,
            onAddToList,
            onRequestNotifyMe,
            country
        )

        // This view is passed to the new adapter before the adapter is attached and before any
        // data is submitted.
        recyclerAdapter.setupPaginationUiStatesByView(
            this
        )
        recyclerView.adapter = recyclerAdapter

        recyclerAdapter.submitData(pagingData)

    }

    /**
     * The getter returns a new lambda each time it is read. recyclerAdapter is read only when the
     * lambda runs, so a retry before the first submitPagingData throws an uninitialized lateinit
     * exception.
     */
    open val retryAction: () -> Unit
        get() = {
            recyclerAdapter.refresh()
        }
}
