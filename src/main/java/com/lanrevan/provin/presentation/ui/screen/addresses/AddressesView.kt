/*
 * Builds an address-list screen in code: a toolbar on top, then a frame that stacks a loading
 * view, an error view, an empty-state view and a pull-to-refresh grid, one over another. The
 * ListStateView overrides pick which layer shows by toggling visibility, and they also turn
 * pull-to-refresh on or off so the gesture works only while the list is up. Pull-to-refresh and
 * the error views' retry buttons all call retryAction. The empty state's button and the header's
 * add row both call onEmptyAction. Item taps reach the adapter's two address callbacks.
 */
package com.lanrevan.provin.presentation.ui.screen.addresses

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import dimens.Dimens
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.ui.view.Typography
import app.recycler.SpacingItemDecoration
import emptystate.EmptyStateView
import icons.MenuIcon
import layoutparams.FrameLayoutParamsFactory
import ui.listeners.LayoutParamsFactory
import layoutparams.RefreshLayoutParamsFactory
import listadapter.OrderItemAdapter
import liststate.ListStateView
import localization.LocalizationManager
import db.Colors
import localization.Strings as LocalizedStrings
import textstyle.TextBinder
import margins.MarginUtils
import viewutils.TextStyles
import app.ui.card.DateTextView
import app.ui.card.ErrorView
import app.ui.card.LoadingView
import app.ui.card.PullRefreshLayout
import widget.ToolbarWidgets

/**
 * The only constructor takes callbacks, so the view can't be inflated from XML; the annotation
 * silences the lint check for the missing XML constructor.
 */
@SuppressLint("ViewConstructor")
class AddressesView(
    context: Context,
    private val spanCount: Int,
    private val localizationManager: LocalizationManager,
    private val onEmptyAction: () -> Unit,
    private val onAddressSelected: (Address) -> Unit,
    private val onAddressAction: (Address) -> Unit,
    val retryAction: () -> Unit
) : LinearLayout(context), ListStateView {
    companion object {
        /**
         * Used as the grid's top and bottom padding, so the grid gets only side padding.
         */
        const val DEFAULT_VALUE = 0
    }

    private val loadingView: LoadingView
    private val errorView: ErrorView
    private val emptyView: EmptyStateView
    private val headerLabel: DateTextView
    private val iconView: MenuIcon
    private val captionView: DateTextView
    private val contentLayout: LinearLayout
    private val refreshLayout: PullRefreshLayout
    /**
     * Assigned once during init, so it is non-null once construction finishes; it is internal so
     * code elsewhere in the module can hand items to the grid.
     */
    internal var adapter: OrderItemAdapter? = null

    init {
        orientation = VERTICAL

        ToolbarWidgets.ToolbarView(context, localizationManager)
            .apply {
                setTitle(LocalizedStrings.translate("Addresses"))
            }.also { addView(it, LayoutParamsFactory.matchWidth()) }

        // Later children of a FrameLayout draw above earlier ones, so the refresh layout, added
        // last, sits on top of the loading, error and empty views.
        val frameLayout = FrameLayout(context)

        loadingView = LoadingView(context)
        frameLayout.addView(loadingView, FrameLayoutParamsFactory.matchParent())

        // Starts hidden so that only the loading view shows until a state method runs.
        errorView = ErrorView(context).apply { visibility = GONE }
        frameLayout.addView(errorView, FrameLayoutParamsFactory.matchParent())

        emptyView = EmptyStateView(context).apply {
            visibility = GONE

            setup(
                icon = "location",
                title = LocalizedStrings.translate("Your address list is empty."),
                id = null,
                buttonTitle = LocalizedStrings.addActionTitle(),
                action = onEmptyAction,
                isSmall = true
            )
        }
        frameLayout.addView(emptyView, FrameLayoutParamsFactory.matchParent())

        // A pull gesture runs the same reload as the error views' retry buttons.
        val pullRefreshLayout = PullRefreshLayout(context).apply {
            setOnRefreshListener { retryAction() }
        }

        val listLayout = LinearLayout(context).apply {
            orientation = VERTICAL
        }

        val headerRow = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL
        }

        headerLabel = DateTextView(context).apply {
            visibility = GONE
            text = LocalizedStrings.headerTitle()

            TextStyles.setTypography(this, Typography.B18)
        }
        // Weight 1 lets the label take all width left over, which pushes the add row to the end of
        // the header.
        headerRow.addView(headerLabel, LayoutParamsFactory.weighted(1f).apply { gravity = Gravity.CENTER_HORIZONTAL })

        val addRow = LinearLayout(context).apply {
            orientation = HORIZONTAL
        }

        iconView = MenuIcon(context).apply {
            visibility = GONE
            setColor(Colors.accent)
            setIcon("g_plus-outline")
        }
        addRow.addView(iconView, LayoutParamsFactory.square(Dimens.dp(20)).apply { gravity = Gravity.CENTER })

        captionView = DateTextView(context).apply {
            visibility = GONE
            text = LocalizedStrings.addActionTitle()

            TextBinder.setTextColor(this, Colors.accent)
            TextStyles.setTypography(this, Typography.M14)
        }
        addRow.addView(captionView, LayoutParamsFactory.wrapContent())

        // The whole row is the tap target, not only the icon, and it starts the same add flow as
        // the empty state's button.
        addRow.setOnClickListener { onEmptyAction() }
        headerRow.addView(addRow, LayoutParamsFactory.wrapContent())

        listLayout.addView(headerRow, LayoutParamsFactory.matchWidth().also { MarginUtils.setMargin(it, Dimens.dp(20)) })

        RecyclerView(context).apply {
            val gridSpec = Dimens.grid.specFor(spanCount)
            addItemDecoration(SpacingItemDecoration(gridSpec.spacing, 0))
            // Half the grid spacing goes on each side; for example, a spacing of 16 gives 8 at the
            // start and 8 at the end.
            setPaddingRelative(
                gridSpec.spacing / 2,
                DEFAULT_VALUE,
                gridSpec.spacing / 2,
                DEFAULT_VALUE,
            )

            // Turning off clipping lets items scroll through the padding area instead of being cut
            // at its edge.
            clipToPadding = false
            clipChildren = false

            // The adapter is stored on the outer view first and then set on the RecyclerView, so
            // both refer to the same instance.
            this@AddressesView.adapter = OrderItemAdapter(
                gridSpec.itemSize,
                onAddressSelected,
                onAddressAction,
                {},
                false,
            )

            this.adapter = this@AddressesView.adapter

            // The column count comes from the grid spec derived from spanCount, not from spanCount
            // itself.
            layoutManager = GridLayoutManager(context, gridSpec.columns)
        }.also { listLayout.addView(it, LayoutParamsFactory.matchWidth()) }

        contentLayout = listLayout
        pullRefreshLayout.addView(contentLayout, RefreshLayoutParamsFactory.matchParent())

        refreshLayout = pullRefreshLayout
        frameLayout.addView(refreshLayout, FrameLayoutParamsFactory.matchParent())

        addView(frameLayout, LayoutParamsFactory.fill())
    }

    /**
     * Stops any refresh in progress and disables pulling, so the gesture can't fire behind the
     * error screen; retry reloads through retryAction.
     */
    override fun showApiError(msg: String) {
        contentLayout.visibility = GONE
        loadingView.visibility = GONE

        errorView.visibility = VISIBLE
        errorView.setApiError { retryAction() }

        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = false
    }

    override fun showContentState() {
        // During a pull-refresh the list stays visible under the pull indicator. Otherwise the
        // list is swapped for the full-screen loading view. For example, refreshing=true gives
        // list VISIBLE and loader GONE.
        contentLayout.visibility = if (refreshLayout.refreshing) View.VISIBLE else View.GONE
        loadingView.visibility = if (refreshLayout.refreshing) View.GONE else View.VISIBLE

        errorView.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    override fun showContent() {
        contentLayout.visibility = View.VISIBLE
        loadingView.visibility = View.GONE

        errorView.visibility = View.GONE

        // Ends the pull indicator and re-enables pulling, which the error and empty states turn
        // off.
        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = true
    }

    override fun showEmpty() {
        contentLayout.visibility = View.GONE
        loadingView.visibility = View.GONE

        errorView.visibility = View.GONE

        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = false

        // The header label and add row are hidden as well, so only the empty view's own button
        // offers adding.
        emptyView.visibility = View.VISIBLE
        iconView.visibility = View.GONE
        captionView.visibility = View.GONE
        headerLabel.visibility = View.GONE
    }

    /**
     * Same layout as the API error, but the error view shows its network variant.
     */
    override fun showNetworkError() {
        contentLayout.visibility = GONE
        loadingView.visibility = GONE

        errorView.visibility = VISIBLE
        errorView.setNetworkError { retryAction() }

        refreshLayout.isRefreshing = false
        refreshLayout.isEnabled = false
    }

}
