/*
 * Builds the notify-product screen as a vertical stack: a toolbar, then a frame in which a loading
 * view, an error view, an empty-state view and a pull-to-refresh list overlap, so visibility alone
 * decides which one shows. The ListStateView methods switch between these states, and each also
 * sets whether pulling to refresh is allowed. Refresh and retry both go through the recycler
 * adapter, which is created during construction.
 */
package com.lanrevan.provin.presentation.ui.screen.notifyProduct

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.ListStateView

import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.screen.notifyProduct.sub.NotifyProductRecyclerAdapter

import dimens.Dimens

import emptystate.EmptyStateView

import ui.listeners.LinearParams
import layoutparams.frameParams
import layoutparams.refreshParams

import localization.LocalizationManager

import app.recycler.SpacingItemDecoration

import localization.localize

import app.ui.card.ErrorView
import app.ui.card.LoadingView
import app.ui.card.PullRefreshLayout
import widget.ToolbarWidgets

@SuppressLint("ViewConstructor")
class NotifyProductView(
    context: Context,
    private val layoutMode: Int,
    private val localizationManager: LocalizationManager,
    private val onSkuClickListener: (Product.Sku) -> Unit
) : LinearLayout(context), ListStateView {

    /**
     * The four state views share one FrameLayout and overlap; errorView and emptyView start GONE
     * while loadingView starts visible, so the screen opens in its loading state.
     */
    private val errorView: ErrorView
    private val loadingView: LoadingView
    private val emptyView: EmptyStateView
    private val refreshLayout: PullRefreshLayout

    private val listContainer: LinearLayout
    /**
     * Assigned inside init when the RecyclerView is built; the refresh listener and retryAction
     * read it only when invoked, after construction has finished.
     */
    lateinit var recyclerAdapter: NotifyProductRecyclerAdapter

    companion object {
        const val INITIAL_STATE = 0
    }

    init {
        orientation = VERTICAL

        ToolbarWidgets.ToolbarView(context, localizationManager).apply {
            setTitle(localize("Notify Product"))
            this@NotifyProductView.addView(this, LinearParams.matchWidth())
        }

        FrameLayout(context).apply {
            loadingView = LoadingView(context)
            addView(
                loadingView,
                frameParams()
            )

            errorView = ErrorView(context).apply { visibility = GONE }
            addView(errorView,
                frameParams()
            )

            emptyView = EmptyStateView(context).apply {
                visibility = GONE
                setup(
                    imageName = "no-item",
                    label = localize("Your notify list is empty."),
                    secondLabel = null,
                    actionText = null,
                    actionCallback = null,
                    removeImageTint = true
                )
            }
            addView(emptyView,
                frameParams()
            )

            refreshLayout = PullRefreshLayout(context).apply {
                // Showing loadingView here is undone by showListOrLoading, which hides it again
                // while refreshLayout.isRefreshing is true.
                setOnRefreshListener {
                    loadingView.visibility = VISIBLE
                    recyclerAdapter.refresh()
                }
            }

            listContainer = LinearLayout(context).apply {
                val recyclerView = RecyclerView(context).apply {
                    // With a gap of 16, the decoration gets 8 and the list is padded 8 at each
                    // side and 16 on top, with no bottom padding.
                    val spacing = Dimens.listSpacing.forMode(layoutMode)
                    addItemDecoration(SpacingItemDecoration(spacing.gap / 2, 0))
                    setPaddingRelative(spacing.gap / 2, spacing.gap, spacing.gap / 2, 0)
                    // Lets items draw into the padding while scrolling instead of being cut off at
                    // the padded edge.
                    clipToPadding = false
                    clipChildren = false
                    recyclerAdapter = NotifyProductRecyclerAdapter(onSkuClickListener)
                    adapter = recyclerAdapter
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                }
                addView(recyclerView, LinearParams.matchWidth())
            }

            // The list sits inside the refresh layout so the pull gesture works over it; the
            // refresh layout then fills the frame behind the other state views.
            refreshLayout.addView(listContainer, refreshParams())
            addView(refreshLayout,
                frameParams()
            )

            this@NotifyProductView.addView(this, LinearParams.fill())
        }
    }

    override fun showList() {
        listContainer.visibility = VISIBLE
        loadingView.visibility = GONE
        errorView.visibility = GONE
        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = true
    }

    /**
     * Pull-to-refresh is disabled here, so an empty list cannot be pulled to reload; this is the
     * one state that makes emptyView visible.
     */
    override fun showEmpty() {
        listContainer.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = GONE
        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = false
        emptyView.visibility = VISIBLE
    }

    /**
     * Pull-to-refresh is disabled, so reloading from this state goes through the error view's
     * retry action.
     */
    override fun showError(msg: String) {
        listContainer.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        // The retry button re-runs the failed load through the adapter.
        errorView.setApiError { retryAction() }
        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = false
    }

    override fun showNetworkError() {
        listContainer.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        errorView.setNetworkError { retryAction() }
        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = false
    }

    /**
     * If a pull-to-refresh is already running, the old list stays visible under the spinner;
     * otherwise the list is hidden and the full loading view covers the frame.
     */
    override fun showListOrLoading() {
        listContainer.visibility =
            if (refreshLayout.isRefreshing) VISIBLE
            else GONE
        loadingView.visibility =
            if (refreshLayout.isRefreshing) GONE
            else VISIBLE

        errorView.visibility = GONE
        emptyView.visibility = GONE
    }

    /**
     * A getter, so each read builds a new lambda that calls the adapter's retry when it runs.
     */
    override val retryAction: () -> Unit
        get() = {
            recyclerAdapter.retry()
        }
}
