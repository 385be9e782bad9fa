/*
 * Builds the order detail screen entirely in code. A fixed header row holds the status and title,
 * and a scrolling column below it holds the order date, a pending-payment panel, a grid of parcels
 * and an elevated address card. A reorder bar is pinned over the bottom and starts hidden. The
 * text views, panels, adapter and bar are exposed as properties, so the caller fills in the data
 * and decides what is visible. The screen's retry action simply returns the lambda passed in.
 */
package com.lanrevan.provin.presentation.ui.screen.orders.detail

import app.address.AddressView
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import androidx.core.widget.NestedScrollView
import app.ui.text.TextStyles
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.theme.colors.ColorPalette
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import app.language2.LanguageManager
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import app.ui.state.LinearLayouts.createLinearLayout
import localization.localized
import orders.OrderParcelAdapter
import orders.PendingPaymentView
import app.recycler.SpacingDecoration
import app.order.view.OrderStyles
import app.ui.text.applyColor
import app.ui.card.CardLayout
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView

/**
 * The lint check is suppressed because this view takes extra constructor arguments, so it can only
 * be created in code and not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class OrderDetailView(
    context: Context,
    val screenWidth: Int,
    private val localizationManager: LanguageManager,
    private val onPayAgain: () -> Unit,
    val onAddToCart: (List<Order.CartItem>) -> Unit,
    country: Country,
    val onLinkClick: (String) -> Unit,
    private val retryAction: () -> Unit,
) : ContentScreen.StateScreen.ListStateScreen(
    context, localizationManager
) {

    /**
     * A card holding one full-width rounded "Reorder" button. Being clickable, it consumes touches
     * on the card's own area, so they don't fall through to the scrolling content beneath it in
     * the frame.
     */
    inner class ReorderLayout : CardLayout(this@OrderDetailView.context) {
        val reorderButton: ProvinButton

        init {
            isClickable = true
            orientation = LinearLayout.VERTICAL

            reorderButton = ProvinButton.RoundedButton(context).apply {
                text = "Reorder".localized()
            }

            addView(reorderButton, LinearLayoutParams.matchParams())
        }
    }

    /**
     * The base state screen uses this for its retry; it returns the constructor lambda unchanged.
     */
    override fun getRetryAction() = retryAction

    /**
     * Horizontal margin used on the header, date row, payment panel and address card.
     */
    val padding = dp(20)

    val statusView = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.B18)
    }

    val titleView = StyledTextView.ColoredTextView(context)

    /**
     * Added directly to the main column rather than the scroll view, so the status and title stay
     * fixed while the details scroll.
     */
    private val headerRow = LinearLayout(context).apply {
        minimumHeight = dp(50)
        gravity = Gravity.CENTER
        orientation = LinearLayout.HORIZONTAL
        addView(statusView, LinearLayoutParams.wrapParamsRow())
        addView(titleView, LinearLayoutParams.wrapParamsRow())
    }


    val orderDateView = StyledTextView(context)

    /**
     * A gray localized "Order Date: " label followed by orderDateView, whose text the caller sets.
     */
    private val dateRow = createLinearLayout(context, LinearLayout.HORIZONTAL).apply {
        addView(
            StyledTextView(context).apply {
                applyColor(this, ColorPalette.darkGray)
                text = "Order Date".localized() + ": "
            }, LinearLayoutParams.wrapParamsRow()
        )
        addView(orderDateView, LinearLayoutParams.wrapParamsRow())
    }

    /**
     * Starts GONE so it takes no space until the caller shows it. Its pay-again tap goes to
     * onPayAgain.
     */
    val pendingPaymentView = PendingPaymentView(context, onPayAgain).apply {
        visibility = View.GONE
    }
    var recyclerView: RecyclerView
    /**
     * It is lateinit because it is assigned inside createRecyclerView, which runs during init.
     */
    lateinit var recyclerAdapter: OrderParcelAdapter
    val contentLayout: LinearLayout
    val shadowView: AddressView

    val reorderBar: ReorderLayout


    init {
        // Used for the vertical gaps. For example, if dp(20) gives 40 px, halfPadding is 20 px.
        val halfPadding = dp(20) / 2
        orientation = LinearLayout.VERTICAL

        actionBar.setTitle("Order Detail".localized())

        // A FrameLayout lets the reorder bar overlap the bottom of the main column instead of
        // being stacked after it.
        val rootContainer = FrameLayout(context)
        val mainColumn = createLinearLayout(context, LinearLayout.VERTICAL)

        val headerParams = LinearLayoutParams.matchParams()
        Margins.set(headerParams, padding, halfPadding, padding, 0)
        mainColumn.addView(headerRow, headerParams)

        val scrollView = NestedScrollView(context, null)
        contentLayout = createLinearLayout(context, LinearLayout.VERTICAL)

        val dateParams = LinearLayoutParams.matchParams()
        Margins.set(dateParams, padding, halfPadding, padding, halfPadding)
        contentLayout.addView(dateRow, dateParams)

        val pendingPaymentParams = LinearLayoutParams.matchParams()
        Margins.set(pendingPaymentParams, padding)
        contentLayout.addView(pendingPaymentView, pendingPaymentParams)

        // createRecyclerView also assigns recyclerAdapter, so the adapter exists once this line
        // has run.
        recyclerView = createRecyclerView(country)
        contentLayout.addView(recyclerView, LinearLayoutParams.matchParams())

        shadowView = AddressView(context).apply {
            elevation = dp(3).toFloat()
        }
        val shadowParams = LinearLayoutParams.matchParams()
        Margins.set(shadowParams, padding, halfPadding, padding, halfPadding)
        contentLayout.addView(shadowView, shadowParams)

        scrollView.addView(contentLayout, LinearLayoutParams.fillParams())
        mainColumn.addView(scrollView, LinearLayoutParams.fillParams())
        rootContainer.addView(mainColumn, FrameParams.fillParams())

        // The bar stays hidden until the caller makes it visible. Gravity BOTTOM pins it to the
        // bottom edge of the frame.
        reorderBar = ReorderLayout().apply {
            visibility = View.GONE
        }

        val bar = FrameParams.matchParams().create {
            gravity = Gravity.BOTTOM
        }
        rootContainer.addView(reorderBar, bar)

        // Leave room below the content for the bottom reorder bar once it is laid out
        if (reorderBar.isLaidOut && !reorderBar.isLayoutRequested)
            // The 100 dp bottom padding keeps the last content from being stuck under the bar when
            // scrolled to the end.
            contentLayout.setPaddingRelative(0, 0, 0, dp(100))
        else {
            // On a fresh view the bar has not been laid out yet, so the padding is applied on its
            // first layout pass instead.
            reorderBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so later layout changes don't run it
                    // again.
                    view.removeOnLayoutChangeListener(this)
                    contentLayout.setPaddingRelative(0, 0, 0, dp(100))
                }
            })
        }

        // Hands the assembled tree to the base screen, which shows it as its content.
        setContentView(rootContainer)
    }

    /**
     * The column count, cell size and spacing come from the caption style computed for
     * screenWidth. Side padding is half the spacing, so with a spacing of 16 each side gets 8.
     * Turning clipToPadding off lets items draw into that padding.
     */
    private fun createRecyclerView(country: Country): RecyclerView = RecyclerView(context, null).apply {
        val cp = OrderStyles.captionStyle.computeDimension(screenWidth)
        addItemDecoration(SpacingDecoration(cp.spacing))
        (cp.spacing / 2).let { setPaddingRelative(it, 0, it, 0) }
        layoutManager =
            GridLayoutManager(context, cp.cols)
        clipToPadding = false
        clipChildren = false
        recyclerAdapter = OrderParcelAdapter(
            cp.size,
            screenWidth,
            country
        ) {}
        adapter = recyclerAdapter
    }
}
