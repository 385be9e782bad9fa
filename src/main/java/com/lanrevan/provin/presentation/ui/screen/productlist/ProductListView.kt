/*
 * Displays a product grid under an optional sort/filter bar, with a loading overlay and an
 * error/empty overlay stacked on top in one FrameLayout. As a ListStateView, the caller drives it
 * through showLoading, showContent, showEmptyState, onApiError and onNetworkError, and each of
 * these decides which of the recycler, loading view and error view is visible.
 * Dimens.productLayouts picks the grid's item type, spacing and span count from layoutMode. The
 * ProductAdapter receives all item callbacks, and retries from the error view reach the adapter
 * through retryAction.
 */
package com.lanrevan.provin.presentation.ui.screen.productlist

import adapters.ProductAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import dimens.Dimens
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.ListStateView
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Product
import config._int
import app.recycler.SpacingItemDecoration
import java.io.File
import layouts.linearLayout
import margins.MarginUtils
import ui.listeners.LayoutParamsFactory
import params.matchParentParams
import resources.ResourceManager
import textstyle.TextBinder
import db.Colors
import localization.localized
import app.ui.card.DateTextView
import widgets.DividerView
import app.ui.card.ErrorView
import widgets.IconTextButton
import app.ui.card.LoadingView

/**
 * The "Sort by" button invokes onRefresh and the "Filter by" button invokes onReset, while the
 * remaining callbacks go straight to ProductAdapter.
 */
@SuppressLint("ViewConstructor")
class ProductListView(
    context: Context,
    private val layoutMode: Int,
    private val adapterMode: Int,
    private val query: String?,
    hasHeader: Boolean,
    sortBarVisible: Boolean,
    private val onRefresh: () -> Unit,
    private val onReset: () -> Unit,
    private val onProductClick: (Product) -> Unit,
    private val onSkuSelected: (Product.Sku) -> Int,
    private val onQuantityChange: (Int, Product) -> Unit,
    private val onItemClick: (Int, Product) -> Unit,
    showDividers: Boolean,
    private val onClear: () -> Unit,
    private val onProductAction: (Product) -> Unit
) : FrameLayout(context), ListStateView {

    /**
     * Sum of three Dimens.dp values, with the middle term dropped when hasHeader is false; used only
     * as the recycler's bottom padding.
     */
    private val headerHeight =
        Dimens.dp(20) + (if (hasHeader) Dimens.dp(60) else 0) + Dimens.dp(_int("dp.General.Button.height", 50).toInt())

    /**
     * Only its colour and gravity are set here, and this class never sets its text.
     */
    private val titleView: DateTextView
    private val recyclerView: RecyclerView
    /**
     * Assigned inside the RecyclerView apply block in init, and retryAction dereferences it, so it
     * works once construction has finished.
     */
    lateinit var recyclerAdapter: ProductAdapter
    private val loadingView: LoadingView
    private val emptyStateView: ErrorView
    /**
     * Each read returns a new lambda that calls the adapter's retry, and both error handlers pass
     * this to the error view.
     */
    override val retryAction: () -> Unit
        get() = { recyclerAdapter.retry() }

    init {
        // Holds, top to bottom in the order added, the optional divider, the sort bar, the
        // optional second divider and the recycler.
        val container = linearLayout(context, LinearLayout.VERTICAL)

        if (showDividers) {
            container.addView(DividerView(getContext()), LayoutParamsFactory.matchWidth())
        }

        val sortBar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
        }

        titleView = DateTextView(getContext()).apply {
            TextBinder.applyTextColor(this, Colors.primary)
            gravity = Gravity.CENTER_VERTICAL
        }
        // A weight of 1 lets the title take the leftover width, pushing both buttons to the end of
        // the bar.
        sortBar.addView(titleView, LayoutParamsFactory.weighted(1f))

        sortBar.addView(IconTextButton(getContext()).apply {
            icon = "sort"
            text = "Sort by".localized()
            iconColor = Colors.primary
            textColor = Colors.primary
            setTextSizeInPixel(Dimens.dp(12))
            setOnClickListener { onRefresh() }
            iconSize = Dimens.dp(24)
        }, LayoutParamsFactory.wrapContent().also {
            MarginUtils.setMargins(it, 0, 0, Dimens.dp(20), 0)
        })

        sortBar.addView(IconTextButton(getContext()).apply {
            icon = "filter"
            text = "Filter by".localized()
            iconColor = Colors.primary
            textColor = Colors.primary
            iconSize = Dimens.dp(24)
            setTextSizeInPixel(Dimens.dp(12))
            setOnClickListener { onReset() }
        }, LayoutParamsFactory.wrapContent())

        // A width of -1 is Android's MATCH_PARENT, so the bar spans the container at a fixed
        // height of Dimens.dp(45).
        container.addView(sortBar, LayoutParamsFactory.sized(-1, Dimens.dp(45)).also {
            MarginUtils.setMargins(it, Dimens.dp(20), 0, Dimens.dp(20), Dimens.dp(20) / 2)
        })

        if (showDividers) {
            container.addView(DividerView(getContext()), LayoutParamsFactory.matchWidth().also {
                MarginUtils.setMargins(it, 0, 0, 0, Dimens.dp(20) / 2)
            })
        }

        // Supplies spacing for the item decoration, the item type for the adapter and the column
        // count for the grid manager.
        val layoutSpec = Dimens.productLayouts.forMode(layoutMode)
        recyclerView = RecyclerView(getContext()).apply {
            addItemDecoration(SpacingItemDecoration(layoutSpec.spacing, 0))
            // The bottom padding equals headerHeight, and clipping is off, so the last rows can
            // scroll clear of whatever covers the bottom. For example, with the config value at
            // its default of 50 this is 20 + 60 + 50 dp with a header, or 20 + 50 dp without one.
            setPaddingRelative(Dimens.dp(20) / 2, 0, Dimens.dp(20) / 2, headerHeight)
            setClipToPadding(false)
            setClipChildren(false)

            recyclerAdapter = ProductAdapter(
                adapterMode,
                layoutSpec.type,
                onProductClick,
                onSkuSelected,
                onQuantityChange,
                onItemClick,
                onClear,
                onProductAction
            )
            adapter = recyclerAdapter
            layoutManager = GridLayoutManager(
                context, layoutSpec.spanCount
            )

            // With no animator, items change in place without the default change animations.
            itemAnimator = null
        }

        container.addView(recyclerView, matchParentParams())
        // FrameLayout draws later children on top, so the loading and error views cover the list.
        // Loading and the recycler both start visible until a state method runs.
        addView(container, matchParentParams())

        loadingView = LoadingView(getContext())
        addView(loadingView, matchParentParams())

        emptyStateView = ErrorView(getContext()).apply {
            visibility = View.GONE
        }
        addView(emptyStateView, matchParentParams())
        // Only the bar is hidden here, so the dividers still show when showDividers is true.
        sortBar.visibility = if (sortBarVisible) View.VISIBLE else View.GONE
    }

    /**
     * Reuses the empty-state view to show an API error, with its retry wired to retryAction.
     */
    override fun onApiError(msg: String) {
        recyclerView.visibility = View.GONE
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.VISIBLE

        emptyStateView.setApiError { retryAction() }
    }

    override fun showLoading() {
        recyclerView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        emptyStateView.visibility = View.GONE
    }

    override fun showContent() {
        recyclerView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.GONE
    }

    override fun showEmptyState() {
        recyclerView.visibility = View.GONE
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.VISIBLE
        // A non-null query, even an empty one, selects the search-specific message and image.
        if (query != null) {
            // The image resource is copied into the cache dir so the view can load it from a file
            val file: File? = try {
                val resource = ResourceManager.getInstance().getResource("seachIcon", Resource.Type.Image)
                // The image is written under a fixed name in cacheDir, so each call overwrites the
                // same file.
                File(context.cacheDir, "seachIcon").also { resource.saveTo(it) }
            } catch (e: Throwable) {
                null
            }
            emptyStateView.showMessage(
                file,
                "No Results Found".localized(),
                "Sorry there are no results for this search.\nPlease try another phrase.".localized(),
                null,
                null
            )
        } else {
            val file: File? = try {
                val resource = ResourceManager.getInstance().getResource("EmptyCart", Resource.Type.Image)
                File(context.cacheDir, "EmptyCart").also { resource.saveTo(it) }
            } catch (e: Throwable) {
                null
            }
            emptyStateView.showMessage(
                file,
                "No Products".localized(),
                "There are no products available here!".localized(),
                null,
                null
            )
        }
    }

    /**
     * Same visibility as onApiError, but the view shows its network-error form.
     */
    override fun onNetworkError() {
        recyclerView.visibility = View.GONE
        loadingView.visibility = View.GONE
        emptyStateView.visibility = View.VISIBLE

        emptyStateView.setNetworkError { retryAction() }
    }

    companion object {
        const val DEFAULT_FLAGS: Int = 0x00
    }
}
