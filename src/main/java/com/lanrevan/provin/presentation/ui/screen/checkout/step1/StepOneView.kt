/*
 * Builds the first checkout step, where the user picks a delivery address: a toolbar, a step
 * indicator, a header with a title and an add-address action, and a frame that stacks loading,
 * error, empty and list states with a continue bar pinned to its bottom. Every child is created
 * once in init. After that, the ListStateView callbacks only switch visibility, starting with the
 * loading view shown. Address taps, edits and deletions go from the grid adapter straight to the
 * constructor callbacks, and retries from the error view invoke retryAction.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step1

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import dimens.Dimens
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.ui.screen.checkout.sub.StepView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import db.Colors
import localization.Strings as LocalizedStrings
import eb.ListStateView
import ui.listeners.LayoutParamsFactory
import ui.listeners.LayoutParamsFactory3.LayoutSpec
import n0.z_2
import app.language2.LanguageManager as LocalizationManager
import p.TextBinder
import margins.MarginUtils
import r.TextStyles
import tf.Action
import tf.SkuAction
import vb.OrderItemAdapter
import app.ui.card.DateTextView
import app.ui.card.ErrorView
import app.ui.card.LoadingView
import yd.BottomBar
import widget.ToolbarWidgets.ToolbarView
import ba.ContinueClickListener
import bb.MenuIcon
import emptystate.EmptyStateView
import l3.AddressClickListener
import app.recycler.SpacingItemDecoration

/**
 * Built only in code, so no XML inflation constructor is provided.
 */
@SuppressLint("ViewConstructor")
class StepOneView(
    context: Context,
    private val layoutType      : Int,
    private val localizationManager: LocalizationManager,
    private val onEmptyAction: Action<Unit>,
    private val onAddressSelect: SkuAction<Address, Unit>,
    private val onAddressEdit: SkuAction<Address, Unit>,
    private val onAddressDelete: SkuAction<Address, Unit>,
    private val onBack: Action<Unit>,
    val retryAction: Action<Unit>
) : LinearLayout(context), ListStateView {

    /**
     * These views are assigned inside init and must exist before any ListStateView callback runs.
     */
    private lateinit var titleText: DateTextView
    private lateinit var addIcon: MenuIcon
    private lateinit var addText: DateTextView
    private lateinit var progressView: LoadingView
    private lateinit var errorView: ErrorView
    private lateinit var emptyView: EmptyStateView

    private lateinit var addressList : androidx.recyclerview.widget.RecyclerView
    private lateinit var listContainer: LinearLayout
    private lateinit var continueFooter: ContinueFooter

    private lateinit var addressAdapter: OrderItemAdapter

    init {
        orientation = VERTICAL

        // toolbar
        ToolbarView(context, localizationManager).apply {
            setTitle(LocalizedStrings.checkout())
            showBack()
            setColorBackIcon(Colors.primary)
            this@StepOneView.addView(this, LayoutSpec.matchWidth())
        }
        StepView(context).apply {
            setStep(StepView.StepType.STEP_DELIVERY)
            val params = LayoutSpec.sized(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The top margin is half of 20dp and the bottom margin is the full 20dp, separating
            // the indicator from the header.
            MarginUtils.setMargins(params, 0, Dimens.dp(20) / 2, 0, Dimens.dp(20))
            this@StepOneView.addView(this, params)
        }
        // header: title and add-address action
        LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL
            // The title stays hidden until showContent or showEmpty reveals it.
            titleText = DateTextView(context).apply {
                visibility = GONE
                text = LocalizedStrings.deliveryAddress()
                TextStyles.applyStyle(this, Typography.B18)
            }
            addView(
                titleText,
                LayoutSpec.weighted(1f).also { it.gravity = Gravity.CENTER_HORIZONTAL }
            )

            LinearLayout(context).apply {
                orientation = HORIZONTAL

                // The add icon and its label start hidden. Only showContent reveals them, because
                // the empty state offers its own add button.
                addIcon = MenuIcon(context).apply {
                    setColor(Colors.accent)
                    setIcon("g_plus-outline")
                    visibility = GONE
                }
                addView(addIcon, LayoutSpec.fixed(Dimens.dp(20)).also { it.gravity = Gravity.CENTER })

                addText = DateTextView(context).apply {
                    visibility = GONE
                    text = LocalizedStrings.addAddress()
                    TextBinder.bindColor(this, Colors.accent)
                    TextStyles.applyStyle(this, Typography.M14)
                }
                addView(addText, LayoutSpec.wrapContent())
                // The listener sits on the row holding both icon and label, so tapping either one
                // triggers it.
                setOnClickListener(
                    AddressClickListener(this@StepOneView))
            }.also {
                addView(it, LayoutSpec.wrapContent())
            }
        }.also {
            val pm = LayoutSpec.matchWidth()
            MarginUtils.setMargins(pm, Dimens.dp(20), 0, Dimens.dp(20), Dimens.dp(20))
            addView(it, pm)
        }

        // Children of this frame overlap, so only visibility decides which state the user sees.
        // Later children draw above earlier ones.
        FrameLayout(context).apply {
            // Loading view
            progressView = LoadingView(context).also {
                addView(it, LayoutParamsFactory.matchFrame())
            }
            errorView = ErrorView(context).apply {
                visibility = GONE
            }.also {
                addView(it, LayoutParamsFactory.matchFrame())
            }
            emptyView = EmptyStateView(context).apply {
                visibility = GONE
                setup(
                    icon = "location",
                    message = LocalizedStrings.translate("Your address list is empty."),
                    subtitle = null,
                    buttonLabel =  LocalizedStrings.addAddress(),
                    showButton = true,
                    onActionButton = onEmptyAction
                )
            }.also {
                addView(it, LayoutParamsFactory.matchFrame())
            }

            // Main content
            listContainer = LinearLayout(context).apply {
                orientation = VERTICAL

                addressList = RecyclerView(context).apply {
                    // The layoutType selects the item layout, spacing and span count. For example,
                    // a spanCount of 2 lays addresses out in two columns.
                    val layout = Dimens.layouts.forLayout(layoutType)
                    addItemDecoration(SpacingItemDecoration(layout.spacing, 0))
                    // Start and end padding are each half of layout.spacing; a spacing of 16 gives
                    // 8 on each side.
                    setPaddingRelative(
                        layout.spacing / 2, 0,
                        layout.spacing / 2, 0
                    )
                    // Turning off padding clipping lets rows scroll through the bottom padding
                    // added below. The last row can then rise above the footer, while other rows
                    // still pass beneath it.
                    clipToPadding = false
                    clipChildren = false

                    // The adapter's item, copy and share callbacks are wired to select, edit and
                    // delete respectively.
                    addressAdapter = OrderItemAdapter(
                        layout.item,
                        onClickItem = onAddressSelect,
                        onClickCopy = onAddressEdit,
                        onClickShare = onAddressDelete,
                        true)

                    adapter = addressAdapter
                    layoutManager = GridLayoutManager(context, layout.spanCount)
                }

                addView(
                    addressList,
                    LayoutSpec.matchBoth()
                )
            }
            addView(listContainer, LayoutSpec.matchBoth())

            // Continue bottom bar
            continueFooter = ContinueFooter().also {
                it.visibility = GONE
                val lp = LayoutParamsFactory.frameLayoutParams()
                // Bottom gravity pins the footer over the lower edge of the list rather than below
                // it, since both share this frame.
                lp.gravity = Gravity.BOTTOM
                addView(it, lp)
            }
            // keep the last list items clear of the footer
            if (z_2.g_2.c(continueFooter) && !continueFooter.isLayoutRequested) {
                addressList.setPaddingRelative(addressList.paddingStart, addressList.paddingTop, addressList.paddingEnd, continueFooter.height)
            } else {
                continueFooter.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, tops: Int, right: Int, bot: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // The listener removes itself, so the padding is set once. A later change
                        // in footer height does not update it.
                        v.removeOnLayoutChangeListener(this)
                        addressList.setPaddingRelative(addressList.paddingStart, addressList.paddingTop, addressList.paddingEnd, v.height)
                    }
                })
            }

        }.also {
            addView(it, LayoutSpec.fillParent())
        }
    }

    /**
     * Hides the list, footer and spinner, then shows the error view with a retry that calls
     * retryAction. Header visibility is left as it was.
     */
    override fun onApiError(msg: String) {
        listContainer.visibility = View.GONE
        continueFooter.visibility = View.GONE
        progressView.visibility = View.GONE

        errorView.visibility = View.VISIBLE
        errorView.setApiError {
            retryAction.invoke()
        }
    }

    /**
     * Clears only the error and empty overlays and leaves the list and spinner visibility
     * unchanged.
     */
    override fun hideStatus() {
        errorView.visibility = View.GONE
        emptyView.visibility = View.GONE
    }

    /**
     * Shows the list, footer and full header, and hides every status view.
     */
    override fun showContent() {
        listContainer.visibility = View.VISIBLE
        continueFooter.visibility = View.VISIBLE

        progressView.visibility = View.GONE
        errorView.visibility = View.GONE

        addIcon.visibility = View.VISIBLE
        addText.visibility = View.VISIBLE
        titleText.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    /**
     * Keeps the title but hides the add row, since the empty view's own button runs onEmptyAction.
     */
    override fun showEmpty() {
        listContainer.visibility = View.GONE
        continueFooter.visibility = View.GONE
        progressView.visibility = View.GONE

        emptyView.visibility = View.VISIBLE
        addIcon.visibility = View.GONE
        addText.visibility = View.GONE
        titleText.visibility = View.VISIBLE
    }

    /**
     * Works like onApiError but uses the network variant of the error view. The retry still goes
     * to retryAction.
     */
    override fun onNetworkError() {
        listContainer.visibility = View.GONE
        continueFooter.visibility = View.GONE

        progressView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.setNetworkError {   retryAction.invoke() }
    }

    // Footer bottom bar
    private inner class ContinueFooter : BottomBar(context) {
        init {
            // Making the bar clickable lets it consume touches, so taps on its empty area don't
            // reach list items underneath.
            isClickable = true

            ProvinButton.Primary(context).apply {
                text = LocalizedStrings.translate("Continue")
                setOnClickListener(ContinueClickListener(this@StepOneView))
                addView(this, LayoutSpec.matchWidth())
            }
        }
    }
}
