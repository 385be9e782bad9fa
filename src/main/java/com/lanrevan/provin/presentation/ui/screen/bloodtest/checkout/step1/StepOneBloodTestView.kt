/*
 * Builds the first checkout step, where the user picks a delivery address. The top holds a back
 * action bar, a step indicator and a header row with a title and a "New Address" action. Below
 * them, one frame stacks a loading view, an error view, an empty state, the address grid and a
 * continue button pinned to the bottom. The ViewCallbacks methods only switch which of these are
 * visible. Address data reaches the grid through the internal adapter from outside, and every tap
 * is passed to one of the constructor lambdas.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.checkout.step1

import app.ui.address.AddressListAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import androidx.core.view.ViewCompat
import app.ui.text.TextStyles
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.views.ViewColors
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.screen.checkout.sub.StepView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import app.settings.row2.StatusView
import java.io.File
import app.language2.LanguageManager
import ui.listeners.FrameParams.FrameParamsFactory
import ui.listeners.LinearLayoutParams
import ui.listeners.LinearLayoutParams.LayoutParamsFactory
import localization.Strings
import app.recycler.SpacingDecoration
import app.icon.ResourceProvider
import app.ui.state.ViewCallbacks
import app.order.view.OrderStyles
import ui.text.color
import app.theme.colors.ColorPalette
import app.ui.card.ActionBar
import app.ui.card.CardLayout
import app.ui.card.ErrorStateView
import app.ui.card.LoadingView
import app.ui.card.StyledTextView
import dimens.dp

/**
 * The lint check is suppressed because the only constructor takes many arguments besides Context,
 * so this view can only be built in code and not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class StepOneBloodTestView(
    context: Context,
    private val width: Int,
    private val localizationManager: LanguageManager,
    private val onAddAddress: () -> Unit,
    private val onAddressClick: (address: Address) -> Unit,
    private val onAddressEdit: (address: Address) -> Unit,
    private val onAddressDelete: (address: Address) -> Unit,
    private val onCheckout: () -> Unit,
    val retryAction: () -> Unit
) : LinearLayout(context),
    ViewCallbacks {
    /**
     * Starts hidden; only onShowContent shows it and onEmpty hides it, together with plusIcon and
     * addAddressText.
     */
    private val titleText: StyledTextView
    private val plusIcon: IconView
    private val addAddressText: StyledTextView
    private val loadingView: LoadingView
    private val errorView: ErrorStateView
    private val emptyStateView: StatusView
    private val contentLayout: LinearLayout
    /**
     * Internal so the owning screen can push address lists into it; selection, edit and delete
     * taps go to the constructor lambdas.
     */
    internal val addressAdapter: AddressListAdapter
    private val recyclerView: RecyclerView
    /**
     * Overlays the bottom of the list frame, which is why the list gets bottom padding equal to
     * this view's height.
     */
    private val continueButton: ContinueButtonContainer

    /**
     * Children are added in on-screen order: action bar, step indicator, header row, then the
     * frame that takes the remaining height.
     */
    init {
        ViewColors.setBackgroundColor(this, ColorPalette.ghostWhite)

        orientation = VERTICAL

        addView(
            ActionBar.DetailActionBar(context, localizationManager).apply {
                setTitle(Strings.localize("Checkout"))
                hideChatIcon()
                setColorBackIcon(ColorPalette.black)
            },
            LayoutParamsFactory.matchWidthWrapHeight()
        )

        addView(
            StepView(context, localizationManager).apply {
                setStep(StepView.StepType.STEP_DELIVERY)
            },
            LayoutParamsFactory.matchWidthWrapHeight()
        )

        addView(
            LinearLayout(context).apply {
                setPadding(0, dp(20), 0, 0)
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_HORIZONTAL

                val textCol = StyledTextView(context).apply {
                    visibility = GONE
                    setText(Strings.addressListTitle())
                    TextStyles.applyTypography(this, Typography.B18)
                }
                titleText = textCol
                addView(
                    textCol,
                    LayoutParamsFactory
                        .wrapContentParams()
                        .apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                )

                // Plus icon and "New Address" label share one row, so a tap on either one reaches
                // the single click listener below.
                addView(
                    LinearLayout(context).apply {
                        orientation = HORIZONTAL

                        val iconView = IconView(context).apply {
                            setColor(ColorPalette.orange)
                            setIcon("g_plus-outline")
                            visibility = GONE
                        }
                        plusIcon = iconView
                        addView(
                            iconView,
                            LinearLayoutParams(dp(20), dp(20))
                                .apply {
                                    gravity = Gravity.CENTER
                                }
                        )

                        val textRow = StyledTextView(context).apply {
                            visibility = GONE
                            setText(Strings.localize("New Address"))
                            color = ColorPalette.orange
                            TextStyles.applyTypography(this, Typography.M14)
                        }
                        addAddressText = textRow
                        addView(
                            textRow,
                            LayoutParamsFactory.wrapContent()
                        )

                        // The listener is on the row and not on its children, so the whole
                        // icon-plus-label area opens the add-address flow.
                        setOnClickListener {
                            onAddAddress()
                        }
                    },
                    LayoutParamsFactory.wrapContent()
                )
            },
            LayoutParamsFactory.matchWidthWrapHeight().apply {
                Margins.set(this, dp(20), 0, dp(20), dp(20))
            }
        )

        // All state views sit on top of each other here, and only their visibility decides which
        // one the user sees. The loading view is the only one left visible at construction.
        addView(
            FrameLayout(context).apply {
                addView(
                    LoadingView(context).also {
                        loadingView = it
                    },
                    FrameParamsFactory.matchParent()
                )
                addView(
                    ErrorStateView(context).also {
                        errorView = it
                        errorView.visibility = GONE
                    },
                    FrameParamsFactory.matchParent()
                )
                addView(
                    StatusView(context)
                        .also {
                            emptyStateView = it
                            emptyStateView.visibility = GONE
                            // The empty state is bound once, at construction, and its button calls
                            // the same onAddAddress as the header action.
                            emptyStateView.bindState(
                                // No image is shown when the resource cannot be loaded
                                image = runCatching {
                                    val resource = ResourceProvider
                                        .getInstance()
                                        .getResource(
                                            "empty_state_address",
                                            Resource.Type.Image
                                        )
                                    // The image is written into the app cache directory under a
                                    // fixed name, so each new instance of this view overwrites the
                                    // same file.
                                    File(
                                        emptyStateView.context.cacheDir,
                                        "empty_state_address"
                                    ).also { file ->
                                        resource.saveTo(file)
                                    }
                                }.getOrNull(),
                                title = Strings.localize("There Is No Address"),
                                subtitle = Strings.localize(" Please Add Address To Continue Shopping"),
                                buttonText = Strings.localize("Add Address"),
                                buttonAction = onAddAddress,
                                showButton = true
                            )
                        },
                    FrameParamsFactory.matchParent()
                )
                addView(
                    LinearLayout(context).apply {
                        orientation = VERTICAL

                        recyclerView = RecyclerView(context).apply {
                            val styles = OrderStyles.bodyStyle
                            // The grid's column count and spacing both come from the screen width
                            // given to the constructor.
                            val spanCount = styles.computeDimension(this@StepOneBloodTestView.width)
                            addItemDecoration(SpacingDecoration(spanCount.spacing))
                            // Half the spacing on each side, so with a spacing of 16 the list gets
                            // 8 of start and end padding. Turning off clipping lets items and
                            // their decorations draw into that padding while scrolling.
                            setPaddingRelative(spanCount.spacing / 2, 0, spanCount.spacing / 2, 0)
                            clipToPadding = false
                            clipChildren = false
                            addressAdapter = AddressListAdapter(
                                onItemSelectedClickListener = onAddressClick,
                                onEditClickListener = onAddressEdit,
                                onRemoveClickListener = onAddressDelete,
                                selectable = true
                            ).also {
                                adapter = it
                            }
                            // Column count comes from the same computed dimension as the spacing,
                            // so the two always match for a given width.
                            layoutManager = GridLayoutManager(context, spanCount.cols)
                        }
                        addView(recyclerView, LayoutParamsFactory.matchParent())
                    }.also {
                        // The list is shown and hidden through this wrapper, not through the
                        // RecyclerView itself.
                        contentLayout = it
                    },
                    LayoutParamsFactory.matchParent()
                )
                addView(
                    ContinueButtonContainer()
                        .also {
                            continueButton = it
                            continueButton.visibility = GONE
                            // Pad the list by the button's height, now if it is laid out, else after its next layout
                            val isButtonReady = continueButton.run {
                                ViewCompat.isLaidOut(this) && !isLayoutRequested
                            }
                            if (isButtonReady) {
                                recyclerView.setPaddingRelative(
                                    recyclerView.paddingStart,
                                    recyclerView.paddingTop,
                                    recyclerView.paddingEnd,
                                    continueButton.height
                                )
                            } else {
                                continueButton.addOnLayoutChangeListener(
                                    object : OnLayoutChangeListener {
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
                                            // The listener removes itself first, so the padding is
                                            // set only on the first layout; later changes to the
                                            // button's height do not update it. While the button
                                            // is GONE it is not laid out, so this first runs once
                                            // onShowContent has made it visible.
                                            continueButton.removeOnLayoutChangeListener(this)
                                            // Start, end and top padding are kept as they are;
                                            // only the bottom changes, so the last address can
                                            // scroll above the button.
                                            recyclerView.setPaddingRelative(
                                                recyclerView.paddingStart,
                                                recyclerView.paddingTop,
                                                recyclerView.paddingEnd,
                                                continueButton.height
                                            )
                                        }
                                    }
                                )
                            }
                        },
                    FrameParamsFactory
                        .bottomAligned()
                        .apply {
                            // Bottom gravity pins the card to the bottom of the frame, drawn over
                            // the list because it is added after it.
                            gravity = Gravity.BOTTOM
                        }
                )
            },
            LayoutParamsFactory.fillRemaining()
        )
    }

    /**
     * Full content state: list, button and header row visible; loading, error and empty state
     * hidden.
     */
    override fun onShowContent() {
        contentLayout.visibility = VISIBLE
        continueButton.visibility = VISIBLE
        loadingView.visibility = GONE
        errorView.visibility = GONE
        plusIcon.visibility = VISIBLE
        addAddressText.visibility = VISIBLE
        titleText.visibility = VISIBLE
        emptyStateView.visibility = GONE
    }

    /**
     * Hides the list and button and shows the error view in its network variant. Retry calls
     * retryAction when tapped. Header row and empty state keep their current visibility.
     */
    override fun onNetworkError() {
        contentLayout.visibility = GONE
        continueButton.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        errorView.setNetworkError { retryAction() }
    }

    /**
     * Same layout changes as onNetworkError, but with the API-error variant of the error view.
     */
    override fun onError(message: String) {
        contentLayout.visibility = GONE
        continueButton.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = VISIBLE
        errorView.setApiError { retryAction() }
    }

    /**
     * Only clears the error and empty-state views; every other view keeps its current visibility.
     */
    override fun onShowLoading() {
        errorView.visibility = GONE
        emptyStateView.visibility = GONE
    }

    /**
     * Hides the list, button and header row and shows the empty state. The error view's visibility
     * is not changed here.
     */
    override fun onEmpty() {
        contentLayout.visibility = GONE
        continueButton.visibility = GONE
        loadingView.visibility = GONE
        emptyStateView.visibility = VISIBLE
        plusIcon.visibility = GONE
        addAddressText.visibility = GONE
        titleText.visibility = GONE
    }

    /**
     * An inner class so it can use the outer view's context and onCheckout.
     */
    private inner class ContinueButtonContainer : CardLayout(context) {
        init {
            // Being clickable, the card takes taps on its own area, so they do not fall through to
            // address items drawn beneath it.
            isClickable = true

            addView(
                ProvinButton.RoundedButton(context).apply {
                    text = Strings.localize("Continue")
                    setOnClickListener {
                        onCheckout()
                    }
                },
                LayoutParamsFactory.matchWidthWrapHeight()
            )
        }
    }
}
