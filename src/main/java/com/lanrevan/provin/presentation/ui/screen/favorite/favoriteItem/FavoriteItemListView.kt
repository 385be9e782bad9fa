/*
 * Builds a favorites screen as a vertical stack of a toolbar, a content frame and a bottom action
 * bar, and switches the frame between loading, error, empty and grid states through the
 * ListStateView methods. The grid's SkuAdapter reports each selection toggle back here, where
 * selectedCount is adjusted and the bottom bar swaps its Buy/Share row for its Buy/Delete row.
 * toggleSelectionMode flips the adapter's selection mode and swaps those rows the same way, and
 * retryAction hands retries to the adapter. All grid sizing comes from Dimens computed once for
 * listWidth.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite.favoriteItem

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import dimens.Dimens
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import emptystate.EmptyStateView
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import db.Colors
import design.buyLabel
import localization.localized
import liststate.ListStateView
import ui.listeners.LayoutParamsFactory
import ui.listeners.LinearParams
import app.recycler.SpacingItemDecoration
import localization.LocalizationManager
import listener.CartClickListener
import listener.MoreClickListener
import listener.ShareClickListener
import adapter.SkuAdapter
import textcolor.setTextColorToken
import margins.setMarginsRelative
import widget.BottomBar
import app.ui.card.ErrorView
import widget.IconView
import app.ui.card.LoadingView
import widget.ToolbarWidgets

class FavoriteItemListView(
    context: Context,
    listWidth: Int,
    private val title: String?,
    private val showDelete: Boolean,
    private val localizationManager: LocalizationManager,
    private val onRetry: () -> Unit,
    private val onSkuSelected: (Product.Sku) -> Unit,
    private val skuIdSelector: (Product.Sku) -> Int,
    private val onItemClick: (Int, Product.Sku) -> Unit,
    private val onItemLongClick: (Int, Product.Sku) -> Unit,
    private val onSelectionChanged: () -> Unit,
    private val onShare: () -> Unit,
    private val onDelete: () -> Unit,
    private val onAddToCart: () -> Unit,
    private val onSelectAll: () -> Unit,
    private val onCancel: () -> Unit,
    private val onStartShopping: () -> Unit
) : LinearLayout(context), ListStateView {

    // Number of SKUs currently marked as selected in the list
    var selectedCount = 0
    /**
     * Computed once from the width passed in; it supplies the grid's item spacing, per-item
     * dimensions and span count below.
     */
    val dims = Dimens.calculator.forWidth(listWidth)

    /**
     * Filled in by the toolbar's initializer while this view is being constructed.
     */
    private lateinit var cartIcon: IconView

    private val toolbar = ToolbarWidgets.ToolbarView(context, localizationManager).apply {
        // setTitle is skipped when title is null.
        title?.let { setTitle(it) }
        val iconColor = Colors.accent.resolve(context)
        val cart = IconView(context, iconColor).apply {
            setColor(Colors.contrast)
            setIcon("cart")
        }
        // CartClickListener is also created with 1 for the selection-row Buy button, and
        // MoreClickListener with 1 for Buy all; the number is the only difference between each
        // pair.
        addAction(cart, CartClickListener(this@FavoriteItemListView, 0))
        this@FavoriteItemListView.cartIcon = cart

        val moreIcon = IconView(context).apply {
            setIcon("more")
        }
        addAction(moreIcon, MoreClickListener(this@FavoriteItemListView, 0))
        setColorBackIcon(Colors.contrast)
    }

    private val loadingView = LoadingView(context)

    private val errorView = ErrorView(context).apply {
        visibility = GONE
    }

    /**
     * Like loadingView and recyclerView, this starts visible; only errorView starts hidden, so a
     * show method must run before the frame settles on a single state.
     */
    private val emptyView = EmptyStateView(context).apply {
        setContent(
            imageDefaultName = "no-item",
            title = "No items here".localized(),
            message = "",
            buttonText = "Start Shopping".localized(),
            onButtonClick = { onStartShopping() },
            isPrimary = true
        )
    }

    private val contentLayout = FrameLayout(context)

    val recyclerView = RecyclerView(context).apply {
        addItemDecoration(SpacingItemDecoration(dims.spacing, 0))
        // Each side gets half of the Dimens.dp(20) inset that the bottom bar uses in full.
        setPaddingRelative(
            Dimens.dp(20) / 2,
            0,
            Dimens.dp(20) / 2,
            0
        )
        // Turning clipping off lets items scroll into the side padding and draw past their cell
        // bounds instead of being cut at the padding edge.
        clipToPadding = false
        clipChildren = false

        // Assigned here inside recyclerView's initializer; the lateinit declaration further down
        // has no initializer, so it does not overwrite this value. The afterSelectionChange lambda
        // reads actionBottomView, which is initialized later, so it works only when the adapter
        // invokes it after construction.
        recyclerAdapter = SkuAdapter(
            itemDimens = dims.itemDimens,
            onSkuSelected = { sku ->
                onSkuSelected(sku)
                if (sku.isSelected) {
                    // onSkuSelected runs first, then sku.isSelected decides the direction:
                    // selecting two SKUs and clearing one leaves selectedCount at 1.
                    selectedCount++
                } else {
                    selectedCount--
                }
            },
            skuIdSelector = skuIdSelector,
            onItemClick = onItemClick,
            onItemLongClick = onItemLongClick,
            afterSelectionChange = {
                actionBottomView.afterSelectLinearLayout.visibility = VISIBLE
                actionBottomView.beforeSelectLinearLayout.visibility = GONE
            },
            onSelectionChanged = onSelectionChanged
        )
        adapter = recyclerAdapter
        layoutManager = GridLayoutManager(context, dims.spanCount)
        // With no item animator, the notifyDataSetChanged calls in toggleSelectionMode rebind
        // items without change animations.
        itemAnimator = null
    }

    lateinit var recyclerAdapter: SkuAdapter

    /**
     * Inner so its buttons can hand the outer view to the click listeners. It holds two horizontal
     * rows, and the code keeps exactly one of them visible at a time through the exposed getters.
     */
    inner class ActionBottomView : BottomBar(context) {
        private val beforeSelectLayout: LinearLayout
        val beforeSelectLinearLayout: LinearLayout
            get() = beforeSelectLayout

        private val afterSelectLayout: LinearLayout

        val afterSelectLinearLayout: LinearLayout
            get() = afterSelectLayout

        init {
            // Being clickable makes the bar consume taps that land between its buttons.
            isClickable = true
            orientation = VERTICAL

            beforeSelectLayout = LinearLayout(context).apply {
                orientation = HORIZONTAL

                val btnBuyAll = ProvinButton.Primary(context).apply {
                    text = buyLabel()
                    setOnClickListener(MoreClickListener(this@FavoriteItemListView, 1))
                }
                addView(
                    btnBuyAll, LinearParams.horizontalWeight(0.5f).apply {
                        // Only the first button in each row gets an end margin of Dimens.dp(20) /
                        // 2, which forms the gap between the two half-weight buttons.
                        setMarginsRelative(0, 0, Dimens.dp(20) / 2, 0)
                    }
                )

                val btnShareAll = ProvinButton.Secondary(context).apply {
                    text = "Share".localized()
                    setOnClickListener(ShareClickListener(this@FavoriteItemListView, 0))
                }

                addView(btnShareAll, LinearParams.horizontalWeight(0.5f))
            }
            addView(beforeSelectLayout, LinearParams.matchWidth().apply {
                setMarginsRelative(0, 0, 0, Dimens.dp(20) / 2)
            })

            afterSelectLayout = LinearLayout(context).apply {
                orientation = HORIZONTAL
                // This row stays hidden until the adapter reports a selection change or
                // toggleSelectionMode turns selection mode on.
                visibility = View.GONE

                val btnBuy = ProvinButton.Primary(context).apply {
                    text = buyLabel()
                    setOnClickListener(CartClickListener(this@FavoriteItemListView, 1))
                }
                addView(
                    btnBuy, LinearParams.horizontalWeight(0.5f).apply {
                        setMarginsRelative(0, 0, Dimens.dp(20) / 2, 0)
                    }
                )

                // Without showDelete, this row holds only Buy. Delete is wired through
                // ShareClickListener with 1, while Share all uses 0.
                if (showDelete) {
                    val btnDelete = ProvinButton.Primary(context, Colors.danger).apply {
                        setTextColorToken(Colors.contrast)
                        text = "Delete".localized()
                        setOnClickListener(ShareClickListener(this@FavoriteItemListView, 1))
                    }
                    addView(btnDelete, LinearParams.horizontalWeight(0.5f))
                }

            }
            addView(afterSelectLayout, LinearParams.matchWidth().apply {
                setMarginsRelative(0, 0, 0, Dimens.dp(20) / 2)
            })
        }
    }

    /**
     * Starts hidden; among the state methods, only showContent makes it visible.
     */
    val actionBottomView = ActionBottomView().apply {
        visibility = GONE
        setPaddingRelative(Dimens.dp(20), Dimens.dp(20), Dimens.dp(20), 0)
    }

    init {
        orientation = VERTICAL

        addView(toolbar, LinearParams.matchWidth())

        contentLayout.apply {
            addView(loadingView, LayoutParamsFactory.matchParent())
            addView(errorView, LayoutParamsFactory.matchParent())
            addView(emptyView, LayoutParamsFactory.matchParent())
            addView(recyclerView, LayoutParamsFactory.matchParent())
        }
        // Weight 1 gives the content frame all the height left over after the toolbar and the
        // bottom bar.
        addView(contentLayout, LinearParams.verticalWeight(1f))

        addView(actionBottomView, LayoutParamsFactory.wrapContent().apply {
            gravity = Gravity.BOTTOM
        })
    }

    /**
     * Each show method leaves exactly one of the four frame children visible.
     */
    override fun showLoading() {
        recyclerView.visibility = GONE
        loadingView.visibility = VISIBLE
        errorView.visibility = GONE
        emptyView.visibility = GONE
        actionBottomView.visibility = GONE
    }

    /**
     * Unlike showLoading and showEmpty, both error states leave actionBottomView as it was, so
     * after an earlier showContent the bar stays visible below the error. msg is not read here;
     * the error view's button runs retryAction.
     */
    override fun showApiError(msg: String) {
        recyclerView.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        emptyView.visibility = GONE
        errorView.setApiError { retryAction() }
    }

    override fun showNetworkError() {
        recyclerView.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        emptyView.visibility = GONE
        errorView.setNetworkError { retryAction() }
    }

    override fun showEmpty() {
        recyclerView.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = GONE
        emptyView.visibility = VISIBLE
        actionBottomView.visibility = GONE
    }

    override fun showContent() {
        actionBottomView.visibility = VISIBLE
        recyclerView.visibility = VISIBLE
        loadingView.visibility = GONE
        errorView.visibility = GONE
        emptyView.visibility = GONE
        recyclerView.i0(0)
    }

    /**
     * Flips the adapter's selection mode and rebinds every item with notifyDataSetChanged, then
     * swaps the bar rows to match. For example, turning the mode off brings back Buy all and
     * Share. selectedCount is left unchanged.
     */
    fun toggleSelectionMode() {
        if (recyclerAdapter.selectionMode) {
            recyclerAdapter.selectionMode = false
            recyclerAdapter.notifyDataSetChanged()
            actionBottomView.afterSelectLinearLayout.visibility = GONE
            actionBottomView.beforeSelectLinearLayout.visibility = VISIBLE
        } else {
            recyclerAdapter.selectionMode = true
            recyclerAdapter.notifyDataSetChanged()
            actionBottomView.afterSelectLinearLayout.visibility = VISIBLE
            actionBottomView.beforeSelectLinearLayout.visibility = GONE
        }
    }

    /**
     * The getter builds a new lambda on each read that forwards to recyclerAdapter.retry(); each
     * error state passes one such lambda to errorView.
     */
    override val retryAction: () -> Unit
        get() = {
            recyclerAdapter.retry()
        }
}
