/*
 * Shows the home screen as three stacked full-size layers: a pull-to-refresh list, a loading
 * indicator and an error panel. The ListStateView callbacks switch which layer is visible and
 * whether pull-to-refresh works. All item callbacks from the constructor go straight into
 * HomeRecyclerAdapter, which fills the list. Only retryAction is kept, for the error panel's retry
 * button. Saved scroll positions are read from and written to the adapter.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.widget.FrameLayout
import android.widget.LinearLayout
import dimens.Dimens
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.ListStateView
import callbacks.HomeRefreshListener
import com.lanrevan.provin.core.entity.Banner
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.screen.navigator.home.sub.HomeRecyclerAdapter
import config.ConfigReader
import localization.LocalizationManager
import model.HomeRoute
import model.HomeSection
import model.ProductList
import ui.listeners.FrameParams
import params.GroupParams
import ui.listeners.LinearParams
import recycler.ListRecyclerView
import app.recycler.SpacingItemDecoration
import app.ui.card.ErrorView
import app.ui.card.LoadingView
import app.ui.card.PullRefreshLayout
import kotlin.reflect.KClass

/**
 * Home view class to display views according to events from view model
 */
@SuppressLint("ViewConstructor")
class HomeView
/**
 * Every callback except retryAction is used only to build the adapter. retryAction is a property
 * because the error handlers call it later.
 */
constructor(
    context: Context,
    localizationManager: LocalizationManager,
    columnCount: Int,
    productIndex: (Product) -> Int,
    onBannerClick: (Banner) -> Unit,
    onCategoryClick: (Category) -> Unit,
    onHomeSectionClick: (HomeSection) -> Unit,
    onProductClick: (Product, ProductList.Item.Source) -> Unit,
    onRouteClick: (HomeRoute) -> Unit,
    onFilterChange: (String, String, KClass<*>) -> Unit,
    onProductDetailsClick: (Int, Product, ProductList.Item.Source) -> Unit,
    onProductAddClick: (Int, Product, ProductList.Item.Source) -> Unit,
    onLoadMore: () -> Unit,
    onProductLongClick: (Product) -> Unit,
    val retryAction: () -> Unit
) : FrameLayout(context), ListStateView {

    private val refreshLayout: PullRefreshLayout
    // The adapter is built when the property initializes, before init runs, so init can attach it
    // to the list.
    private val adapter = HomeRecyclerAdapter(
        localizationManager,
        columnCount,
        productIndex,
        onBannerClick,
        onCategoryClick,
        onHomeSectionClick,
        onProductClick,
        onRouteClick,
        onFilterChange,
        onProductDetailsClick,
        onProductAddClick,
        onLoadMore,
        onProductLongClick,
    )
    private val loadingView: LoadingView
    private val errorView: ErrorView


    // FrameLayout draws later children on top, so the error view covers the loading view and the
    // loading view covers the list. Visibility alone decides which one the user sees.
    init {
        refreshLayout = PullRefreshLayout(context).apply {
            setOnRefreshListener(HomeRefreshListener(this@HomeView))
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(ListRecyclerView(context).apply {
                    // The bottom padding comes from the config key "General.ActionBar.homeHeight"
                    // and defaults to 70 when the key is absent. Dimens.dp then converts it.
                    // Because clipToPadding is false below, items draw into this padded area
                    // instead of being cut off at its edge.
                    setPadding(
                        0,
                        0,
                        0,
                        Dimens.dp(ConfigReader._int("dp." + "General.ActionBar.homeHeight", 70).toInt())
                    )
                    // The spacing passed in is Dimens.dp(20) doubled, which is 40 dp, applied
                    // along the vertical axis.
                    addItemDecoration(SpacingItemDecoration(Dimens.dp(20) * 2, RecyclerView.VERTICAL))
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context)
                    clipToPadding = false
                    this.adapter = this@HomeView.adapter
                }, LinearParams.column())
            }, GroupParams.fill())
        }
        addView(refreshLayout, FrameParams.matchParent())

        loadingView = LoadingView(context)
        addView(loadingView, FrameParams.matchParent())

        errorView = ErrorView(context).apply {
            // Only the error view starts hidden. Until the first state callback arrives, the
            // loading view shows over the list.
            visibility = GONE
        }
        addView(errorView, FrameParams.matchParent())
    }
    // Each error state hides the list, stops any running refresh spinner and disables the pull
    // gesture. The error panel's retry button then becomes the only way to reload.
    override fun onNetworkError() {
        refreshLayout.visibility = GONE
        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = false
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        errorView.setNetworkError {
            retryAction()
        }
    }

    override fun onEmpty() {
        refreshLayout.visibility = GONE
        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = false
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        errorView.setEmptyWhenShouldNotHappen {
            retryAction()
        }
    }

    // When the list already has content, as in a pull-to-refresh, the list stays visible and the
    // full-screen loader stays hidden. The loader appears only when there is nothing to show.
    // isRefreshing and isEnabled are left as they are.
    override fun showLoading() {
        refreshLayout.visibility = if (refreshLayout.hasContent) VISIBLE else GONE
        loadingView.visibility = if (refreshLayout.hasContent) GONE else VISIBLE
        errorView.visibility = GONE
    }

    override fun onApiError(msg: String) {
        refreshLayout.visibility = GONE
        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = false
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        errorView.setApiError {
            retryAction()
        }
    }

    // This re-enables the pull gesture that the error and empty states disabled, and ends any
    // refresh spinner.
    override fun showContent() {
        refreshLayout.visibility = VISIBLE
        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled =true
        loadingView.visibility = GONE
        errorView.visibility = GONE
    }

    // Saved positions live in the adapter, keyed by Int, so this view only passes them through.
    fun getSavedPositions(): Map<Int, Parcelable> = adapter.savedPositions

    fun setSavedPositions(savedPositions: Map<Int, Parcelable>) {
        adapter.savedPositions = savedPositions
    }
}
