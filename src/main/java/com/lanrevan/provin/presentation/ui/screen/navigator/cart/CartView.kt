/*
 * Builds the cart screen as one frame stacking four alternative layers: loading, error, empty cart
 * and the cart content. The ListStateView methods show exactly one of these layers at a time. The
 * content layer holds a header text, a scrolling column with an updates banner above a product
 * grid, and a summary bar with subtotal and buy button pinned over the bottom of that column. Grid
 * item clicks, increments, decrements and removals go to the callbacks passed in, the empty view's
 * button calls onStartExploring, and both error variants call retryAction. The scroll view's
 * bottom padding is sized from the summary bar's measured height so the last grid rows can scroll
 * clear of the bar.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.cart

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import dimens.Dimens
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.CartAdapter
import cartmodel.CartItem
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import db.Colors
import localization.Strings as LocalizedStrings
import app.recycler.SpacingItemDecoration
import emptystate.EmptyStateView
import margins.Margins
import extensions.TextStyle
import format.PriceFormat
import icon.MenuIcon
import layout.LinearBuilder
import ui.listeners.LayoutParamsFactory
import ui.listeners.LayoutParamsFactory3
import ui.listeners.ScrollLayoutParams
import registry.ResourceRegistry
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import state.ListStateView
import styling.Styling
import ui.ButtonClickListener
import ui.ThemeValues
import views.BottomBar
import app.ui.card.DateTextView
import app.ui.card.ErrorView
import app.ui.card.LoadingView
import java.io.File

/**
 * gridType selects spacing, item size and span count from Dimens.gridSpecs. Until a show method is
 * called, only the loading layer is visible.
 */
class CartView(
    context: Context,
    private val gridType: Int,
    private val onCartItemClickListener: (CartItem) -> Unit,
    private val onItemIncrement: (CartItem) -> Unit,
    private val onItemDecrement: (CartItem) -> Unit,
    private val onItemRemove: (CartItem) -> Unit,
    private val onCheckout: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onStartExploring: () -> Unit,
    override val retryAction: () -> Unit
) : FrameLayout(context), ListStateView {

    /**
     * Used as the bottom margin between the subtotal row and the buy button in CartSummaryView.
     */
    private val actionPadding = Dimens.dp(20)

    private val loadingView = LoadingView(context)
    private val errorView = ErrorView(context)
    private val headerText: DateTextView
    private val updatesBanner: CartUpdatesBanner
    /**
     * Assigned inside the RecyclerView setup in init, so it is initialised before the constructor
     * returns.
     */
    private lateinit var adapter: CartAdapter
    private val recyclerView: RecyclerView
    private val contentLayout: LinearLayout

    /**
     * Content layer with header, scroll column and summary bar; the show methods toggle it against
     * the other three layers.
     */
    val rootFrameLayout: FrameLayout
    val doneView: EmptyStateView
    /**
     * BottomPaddingListener reads this bar's height to pad the scroll view.
     */
    val actionBottomView: CartSummaryView

    init {

        // Starts visible, which makes loading the initial state; every other layer is created
        // GONE.
        addView(loadingView, LayoutParamsFactory.match())

        errorView.setVisibility(GONE)
        addView(errorView, LayoutParamsFactory.match())

        doneView = EmptyStateView(context).apply {
            setVisibility(GONE)
            // Copies the bundled image into the cache; null when it can't be loaded.
            val emptyImage: File? = try {
                // The file is named after the resource and written on every construction, since
                // nothing checks for an existing copy first.
                val resource = ResourceRegistry.getInstance().find("EmptyCart", Resource.Type.Image)
                val file = File(context.cacheDir, "EmptyCart")
                resource.saveTo(file)
                file
            } catch (e: Throwable) {
                null
            }
            bind(
                emptyImage,
                title = LocalizedStrings.translate("Your cart is empty!"),
                text = LocalizedStrings.translate("Add a product to your cart to see them here!"),
                buttonText = LocalizedStrings.translate("Start exploring"),
                onButtonClick = onStartExploring
            )
        }
        addView(doneView, LayoutParamsFactory.match())

        val frameLayout = FrameLayout(context)
        // Hidden at first; showContent is the only method that makes it visible.
        frameLayout.setVisibility(GONE)

        headerText = DateTextView(context).apply {
            Styling.textColor(this, Colors.labelColor)
            gravity = Gravity.CENTER_VERTICAL
        }
        // The header sits at the top-start with a 20dp start margin, and the scroll view below is
        // given a 20dp top margin so the column starts beneath that strip.
        frameLayout.addView(
            headerText,
            LayoutParamsFactory.wrap().apply {
                Margins.set(this, Dimens.dp(20), 0, 0, 0)
            })

        val scrollView = NestedScrollView(context, null)
        // Vertical column inside the scroll view: the updates banner first, then the grid.
        contentLayout = LinearBuilder.create(context, LinearLayout.VERTICAL)

        updatesBanner = CartUpdatesBanner()
        contentLayout.addView(
            updatesBanner,
            LayoutParamsFactory3.rowParams().apply {
                Margins.set(this, Dimens.dp(20), Dimens.dp(20), Dimens.dp(20), 0)
            })

        recyclerView = RecyclerView(context, null).apply {
            // Spacing, item size and span count come from the same spec, so changing gridType
            // changes all three together.
            val metrics = Dimens.gridSpecs.forType(gridType)
            addItemDecoration(SpacingItemDecoration(metrics.spacing, 0))

            // Side padding is half the item spacing, e.g. a spacing of 16 gives 8 on each side.
            // With clipToPadding off, items may draw into that padding instead of being cut at its
            // edge.
            val padding = metrics.spacing / 2
            setPaddingRelative(padding, 0, padding, 0)
            clipToPadding = false
            clipChildren = false

            // The adapter is stored in the lateinit field within the same expression that installs
            // it, so the view keeps a reference to it.
            setAdapter(CartAdapter(
                metrics.item,
                onItemIncrement,
                onItemDecrement,
                onCartItemClickListener,
                onItemRemove
            ).also { this@CartView.adapter = it })

            setLayoutManager(GridLayoutManager(context, metrics.spanCount))

            // With no item animator, item changes are applied without RecyclerView's default
            // change animations.
            itemAnimator = null
        }
        contentLayout.addView(
            recyclerView,
            LayoutParamsFactory3.listParams()
        )

        scrollView.addView(
            contentLayout,
            ScrollLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // The 20dp top margin leaves room for the header text above the scroll column.
        frameLayout.addView(
            scrollView,
            LayoutParamsFactory.match().apply {
                Margins.set(this, 0, Dimens.dp(20), 0, 0)
            })

        actionBottomView = CartSummaryView()
        val buttonHeightKey = "General.Button.height"
        // Reads the button height from the theme under "dp.General.Button.height", passing 50 as
        // the default.
        val buttonHeight: Number = ThemeValues._int("dp.$buttonHeightKey", 50)
        // The bottom padding is one and a half button heights. If Dimens.dp(50) gives 150 pixels,
        // 150 * 3 = 450 and 450 / 2 = 225. Multiplying before dividing keeps integer division from
        // losing the half on odd heights: 151 gives 226 this way, but only 225 if divided first.
        actionBottomView.setPaddingRelative(
            Dimens.dp(20),
            Dimens.dp(20),
            Dimens.dp(20),
            Dimens.dp(buttonHeight.toInt()) * 3 / 2
        )
        // Anchored to the bottom of the content layer and added after the scroll view, so it draws
        // over it.
        frameLayout.addView(actionBottomView,
            LayoutParamsFactory.wrap().apply {
                gravity = Gravity.BOTTOM
            })

        // Keeps the list clear of the summary bar once its height is known.
        if (actionBottomView.isLaidOut && !actionBottomView.isLayoutRequested) {
            scrollView.setPaddingRelative(
                0,
                Dimens.dp(20) / 2,
                0,
                actionBottomView.height
            )
        } else {
            // Otherwise the padding waits for the bar's first layout. The listener detaches after
            // one run, so later height changes of the bar do not update the padding.
            actionBottomView.addOnLayoutChangeListener(BottomPaddingListener(scrollView, this))
        }

        rootFrameLayout = frameLayout
        addView(rootFrameLayout, LayoutParamsFactory.match())
    }

    /**
     * Each show method makes exactly one of the four layers visible. Both error methods pass a
     * fresh lambda that calls retryAction on every call.
     */
    override fun showApiError(msg: String) {
        rootFrameLayout.setVisibility(GONE)
        loadingView.setVisibility(GONE)
        errorView.setVisibility(VISIBLE)
        doneView.setVisibility(GONE)
        errorView.setApiError {
            retryAction()
        }
    }

    override fun showLoading() {
        rootFrameLayout.setVisibility(GONE)
        loadingView.setVisibility(VISIBLE)
        errorView.setVisibility(GONE)
        doneView.setVisibility(GONE)
    }

    /**
     * The only state that reveals the header, grid and summary bar.
     */
    override fun showContent() {
        rootFrameLayout.setVisibility(VISIBLE)
        loadingView.setVisibility(GONE)
        errorView.setVisibility(GONE)
        doneView.setVisibility(GONE)
    }

    /**
     * Shows the empty-cart layer, whose button calls onStartExploring.
     */
    override fun showEmpty() {
        rootFrameLayout.setVisibility(GONE)
        loadingView.setVisibility(GONE)
        errorView.setVisibility(GONE)
        doneView.setVisibility(VISIBLE)
    }

    /**
     * Uses the same error layer as showApiError, bound through setNetworkError instead.
     */
    override fun showNetworkError() {
        rootFrameLayout.setVisibility(GONE)
        loadingView.setVisibility(GONE)
        errorView.setVisibility(VISIBLE)
        doneView.setVisibility(GONE)
        errorView.setNetworkError {
            retryAction()
        }
    }

    /**
     * Writes the formatted total, a space and the localized currency into the summary bar. Nothing
     * else in this class sets that text.
     */
    fun showTotalPrice(price: Product.Sku.Price) {
        actionBottomView.subtotalValue.text =
            PriceFormat.format(price.total) + " " + LocalizedStrings.currency()
    }

    /**
     * Bottom bar with a subtotal row above the buy button. It is an inner class so it can read
     * actionPadding and refer to the outer CartView.
     */
    inner class CartSummaryView : BottomBar(context) {
        /**
         * The only part of the bar that changes after construction, through showTotalPrice.
         */
        val subtotalValue: DateTextView

        init {
            // Being clickable, the bar consumes touches that land on it instead of letting them
            // reach the list beneath.
            isClickable = true
            orientation = VERTICAL

            val summary = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }

            val subtotalLabel = DateTextView(context)
            TextStyle.set(subtotalLabel, Typography.B18)
            Styling.applyTextStyle(subtotalLabel)
            subtotalLabel.text = LocalizedStrings.translate("SubTotal") + ": "
            Styling.textColor(subtotalLabel, Colors.labelColor)
            TextStyle.set(subtotalLabel, Typography.B14)
            summary.addView(subtotalLabel, LayoutParamsFactory3.inlineParams())

            subtotalValue = DateTextView(context)
            TextStyle.set(subtotalValue, Typography.B18)
            Styling.applyTextStyle(subtotalValue)
            summary.addView(subtotalValue, LayoutParamsFactory3.inlineParams())

            // actionPadding as the bottom margin separates the subtotal row from the button below.
            addView(summary, LayoutParamsFactory3.rowParams().apply {
                Margins.set(this, 0, 0, 0, actionPadding)
            })

            addView(ProvinButton.Primary(
                context
            ).apply {
                text = LocalizedStrings.translate("Buy Now")
                // The CartView itself, not the button, is handed to ButtonClickListener.
                setOnClickListener(ButtonClickListener(this@CartView))
            }, LayoutParamsFactory3.rowParams())
        }
    }

    /**
     * Bordered notice at the top of the scroll column, showing an alert icon beside a "Cart
     * updates" label. It holds no state and exposes no members.
     */
    inner class CartUpdatesBanner : LinearLayout(context) {
        init {
            val radius = Dimens.dp(8)

            orientation = VERTICAL
            // Background with a 1dp border in the border color and 8dp rounded corners, built
            // once.
            val shape = ShapeBuilder()
            shape.properties.strokeWidth = Dimens.dp(1)
            Styling.strokeColor(shape, Colors.borderColor)
            shape.cornerRadius(radius)
            background = shape.build()

            val row = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER
            }

            // The icon is sized from Dimens.dp(15), with a 5dp end margin before the label.
            row.addView(
                MenuIcon(context).apply {
                    setIcon("g_alert-triangle-outline")
                    setColor(Colors.alertColor)
                },
                LayoutParamsFactory3.sizedParams(Dimens.dp(15)).apply {
                    Margins.set(this, 0, 0, Dimens.dp(5), 0)
                }
            )

            row.addView(
                DateTextView(context).apply {
                    text = LocalizedStrings.translate("Cart updates")
                    TextStyle.set(this, Typography.M14)
                },
                LayoutParamsFactory3.inlineParams()
            )

            // The row fills the banner's width at a fixed 30dp height.
            addView(
                row,
                LayoutParamsFactory3.params(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(30))
            )
        }
    }
}
