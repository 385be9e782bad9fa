/*
 * Builds the payment step of the blood test checkout as a vertical layout: an action bar, a step
 * indicator, then a FrameLayout that stacks a scrolling form, a status view, a loading overlay and
 * a summary card pinned to the bottom. The form shows the delivery address, the cart items through
 * CartAdapter, a PaymentDetailView wired to the input and payment callbacks, and a list of payment
 * methods. Callers fill in data through the exposed recyclerAdapter, paymentAdapter,
 * paymentSelector and summaryView, and drive the ViewCallbacks methods to switch which layer
 * shows. The form and summary start hidden and the loading overlay starts visible, so
 * onShowContent must be called before the form appears. Every failure state wires retryAction into
 * the status view.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.checkout.step2

import app.address.AddressView
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import androidx.core.view.isVisible
import app.ui.text.TextStyles
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.card.ActionBar
import app.ui.card.CardLayout
import app.ui.card.ErrorStateView
import app.ui.card.LoadingView
import app.ui.card.StyledTextView
import app.cart.CartAdapter
import app.views.ViewColors
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.sub.PaymentAdapter
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.sub.PaymentDetailView
import com.lanrevan.provin.presentation.ui.screen.checkout.sub.StepView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.banner.InfoBanner as NoteView
import dimens.dp
import app.language2.LanguageManager
import app.order.view.OrderStyles
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import ui.listeners.ScrollParams
import app.recycler.TopSpacingDecoration
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.state.ViewCallbacks
import localization.Strings
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils.SpacingValues

/**
 * The view is only built in code, with all its dependencies passed in, so the lint check for the
 * standard view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class StepTwoBloodTestView(
    context: Context,
    state: Int,
    address: Address?,
    private val localizationManager: LanguageManager,
    private val onInputChange: (String?) -> Unit,
    private val onPaymentSelected: (PaymentMethod) -> Unit,
    private val onCancel: () -> Unit,
    val country: Country?,
    val retryAction: () -> Unit
) : LinearLayout(context), ViewCallbacks {

    /**
     * The scroll container stays GONE until onShowContent; its bottom padding is later set to the
     * summary card's height so the last rows can scroll clear of the card.
     */
    private val scrollView: ScrollView
    /**
     * Children of this frame draw in the order they are added, so the scroll form sits lowest,
     * then the status view, the loading overlay and finally the summary card.
     */
    private val rootLayout: FrameLayout
    /**
     * Exposed so the caller can write the total price into it.
     */
    val summaryView: SummaryView
    /**
     * Declared lateinit but assigned while init builds the payment list, so it is ready once the
     * constructor returns.
     */
    lateinit var paymentAdapter: PaymentAdapter
    private val loadingView: LoadingView
    val paymentSelector: PaymentDetailView
    private val statusView: ErrorStateView
    /**
     * Assigned in init when the cart RecyclerView is built, using the state argument and country.
     */
    lateinit var recyclerAdapter: CartAdapter

    init {
        // Read once and reused for the payment title and payment list margins, while the other
        // blocks call SpacingValues.spacing() again each time.
        val internalSpacing = SpacingValues.spacing()
        orientation = VERTICAL

        val actionBar =
            ActionBar.DetailActionBar(context, localizationManager).apply {
                setTitle(Strings.localize("Checkout"))
                hideChatIcon()
                setColorBackIcon(ColorPalette.black)
            }
        addView(actionBar, LinearLayoutParams.wrapParams())

        addView(
            StepView(context, localizationManager).apply { setStep(StepView.StepType.STEP_PAYMENT) },
            LinearLayoutParams.wrapParams()
        )

        rootLayout = FrameLayout(context).apply {
            scrollView =
                ScrollView(context).apply {
                    visibility = GONE

                    addView(
                        LinearLayout(context).apply {
                            setPadding(0, SpacingValues.spacing(), 0, 0)
                            orientation = VERTICAL

                            // Address View
                            addView(
                                StyledTextView(context).apply {
                                    TextStyles.applyTypography(this, Typography.B18)
                                    text = Strings.deliveryTitle()
                                },
                                LinearLayoutParams.wrapParams().apply {
                                    Margins.set(this, SpacingValues.spacing(), 0, SpacingValues.spacing(), 0)
                                }
                            )

                            addView(
                                AddressView(context).apply {
                                    // The address is optional; with null the AddressView is still
                                    // added, just never bound.
                                    address?.let { bind(it) }
                                },
                                LinearLayoutParams.wrapParams().apply {
                                    Margins.set(
                                        this,
                                        SpacingValues.spacing(),
                                        SpacingValues.spacing(),
                                        SpacingValues.spacing(),
                                        SpacingValues.spacing()
                                    )
                                }
                            )

                            // Order Summary View
                            addView(
                                StyledTextView(context).apply {
                                    text = Strings.localize("Your Order")
                                    TextStyles.applyTypography(this, Typography.B18)
                                },
                                LinearLayoutParams.wrapParams().apply {
                                    Margins.set(this, SpacingValues.spacing(), 0, SpacingValues.spacing(), SpacingValues.spacing())
                                }
                            )

                            addView(
                                NoteView(context).apply {
                                    visibility = GONE
                                },
                                LinearLayoutParams.wrapParams().apply {
                                    Margins.set(this, 0, SpacingValues.halfSpacing(), 0, 0)
                                }
                            )

                            addView(
                                LinearLayout(context).apply {
                                    orientation = VERTICAL
                                    background = ShapeBuilder(context).apply {
                                        setCornerRadius(8.dp)
                                        setFillColor(ColorPalette.offWhite)
                                    }.build()

                                    addView(
                                        RecyclerView(context).apply {
                                            // The state constructor argument is used only here, to
                                            // compute a caption dimension whose size is handed to
                                            // CartAdapter along with the country.
                                            val averageChar =
                                                OrderStyles.captionStyle.computeDimension(state)
                                            setPaddingRelative(1, 0, 1, 0)
                                            layoutManager = LinearLayoutManager(context)
                                            addItemDecoration(
                                                TopSpacingDecoration(
                                                    20.dp
                                                )
                                            )
                                            recyclerAdapter = CartAdapter(averageChar.size, country)
                                            adapter = recyclerAdapter
                                        },
                                        LinearLayoutParams.wrapParams()
                                    )
                                },
                                LinearLayoutParams.wrapParams().apply {
                                    Margins.set(this, SpacingValues.spacing())
                                }
                            )

                            // Payment Selector
                            addView(
                                PaymentDetailView(
                                    context = context,
                                    showAttentionBanner = false,
                                    country = country,
                                    onPromoCodeAppliedListener = onInputChange,
                                    onPaymentMethodChangedListener = onPaymentSelected
                                ).apply {
                                    // Kept so callers can reach the selector; promo code input
                                    // goes to onInputChange and payment method changes go to
                                    // onPaymentSelected.
                                    paymentSelector = this
                                },
                                LinearLayoutParams.wrapParams()
                            )

                            // Payment Method
                            addView(
                                StyledTextView(context).apply {
                                    TextStyles.applyTypography(this, Typography.B18)
                                    text = Strings.paymentTitle()
                                },
                                LinearLayoutParams.wrapParams().apply {
                                    Margins.set(this, internalSpacing, internalSpacing, internalSpacing, internalSpacing)
                                }
                            )

                            addView(
                                RecyclerView(context).apply {
                                    // The same onPaymentSelected callback serves both this list
                                    // and PaymentDetailView, so both selection paths reach the
                                    // caller the same way.
                                    paymentAdapter = PaymentAdapter(onPaymentSelected)
                                    adapter = paymentAdapter
                                    layoutManager = LinearLayoutManager(context)
                                    addItemDecoration(
                                        TopSpacingDecoration(
                                            20.dp
                                        )
                                    )
                                },
                                LinearLayoutParams.wrapParams().apply {
                                    Margins.set(this, internalSpacing, 0, internalSpacing, 16.dp)
                                }
                            )
                        },
                        ScrollParams.matchParams()
                    )
                }
            addView(
                scrollView,
                FrameParams.matchParams()
            )
            // Stays hidden until onNetworkError, onError or onEmpty shows it with the matching
            // message and a retry handler.
            statusView = ErrorStateView(context).apply {
                visibility = GONE
            }
            addView(
                statusView,
                FrameParams.matchParams()
            )
            // Visible from the start and added after the form and status view, so it covers them.
            // Being clickable, it stops taps from reaching the form beneath while loading.
            loadingView = LoadingView(context).apply {
                ViewColors.setBackgroundColor(this, ColorPalette.whiteDim)
                isClickable = true
            }
            addView(
                loadingView,
                FrameParams.matchParams()
            )
            // Gets the outer view so its button can call that view's private onCancel callback.
            summaryView = SummaryView(this@StepTwoBloodTestView).apply {
                visibility = GONE
            }
            addView(
                summaryView,
                FrameParams.bottomParams().apply {
                    // Pinned to the bottom of the frame and drawn over the scroll content, which
                    // is why the scroll needs matching bottom padding.
                    gravity = Gravity.BOTTOM
                }
            )
            // Keep the scroll content clear of the summary pinned to the bottom
            if (!summaryView.isLaidOut || summaryView.isLayoutRequested) {
                // At construction the card has not been laid out and its height is still 0, so the
                // padding waits for its first layout. Because the card starts GONE, that happens
                // only after onShowContent makes it visible. The listener then removes itself, so
                // the padding takes the height from that first layout only. Example: a card laid
                // out 160px tall gives the scroll 160px of bottom padding, so the last payment row
                // can scroll above the card.
                summaryView.addOnLayoutChangeListener(
                    object : OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            (v as View).removeOnLayoutChangeListener(this)
                            // Keeps the start, top and end padding and changes only the bottom.
                            scrollView.setPaddingRelative(
                                scrollView.paddingStart,
                                scrollView.paddingTop,
                                scrollView.paddingEnd,
                                summaryView.height
                            )
                        }
                    }
                )
            } else {
                // The card already has a valid layout, so its current height can be used directly.
                scrollView.setPaddingRelative(
                    scrollView.paddingStart,
                    scrollView.paddingTop,
                    scrollView.paddingEnd,
                    summaryView.height
                )
            }
        }

        // Fill params let the frame take all the space left below the action bar and the step
        // indicator.
        addView(
            rootLayout,
            LinearLayoutParams.fillParams()
        )
    }

    /**
     * Making the summary visible lets it be laid out, which fires the padding listener set up in
     * init.
     */
    override fun onShowContent() {
        scrollView.isVisible = true
        summaryView.isVisible = true
        loadingView.isVisible = false
        statusView.isVisible = false
    }

    /**
     * Hides the form, summary and overlay, and shows a network error whose retry calls
     * retryAction.
     */
    override fun onNetworkError() {
        scrollView.isVisible = false
        summaryView.isVisible = false
        loadingView.isVisible = false
        statusView.isVisible = true
        statusView.setNetworkError { retryAction() }
    }

    /**
     * Uses the same layer switch as onNetworkError and differs only in the kind of error the
     * status view shows.
     */
    override fun onError(message: String) {
        scrollView.isVisible = false
        summaryView.isVisible = false
        loadingView.isVisible = false
        statusView.isVisible = true
        statusView.setApiError{ retryAction() }
    }

    /**
     * Only raises the overlay and leaves the other layers as they are, so content stays beneath
     * it. onShowContent or one of the error states hides it again.
     */
    override fun onShowLoading() {
        loadingView.isVisible = true
    }

    /**
     * An empty result is shown as an unexpected state with a retry, using the same layer switch as
     * the error cases.
     */
    override fun onEmpty() {
        scrollView.isVisible = false
        summaryView.isVisible = false
        loadingView.isVisible = false
        statusView.isVisible = true
        statusView.setEmptyWhenShouldNotHappen { retryAction() }
    }

    /**
     * The bottom card holds the total row and the submit button. A nested class can read the outer
     * view's private members, which is how the button reaches onCancel.
     */
    class SummaryView(view: StepTwoBloodTestView) : CardLayout(view.context) {
        /**
         * Left without text here; the caller fills in the total through this field.
         */
        val valueTotalPrice: StyledTextView


        companion object {
            const val DEFAULT_VALUE = 0
        }

        init {
            // Clickable so taps on the card are not passed through to the scroll content beneath
            // it.
            isClickable = true
            addView(
                LinearLayout(context).apply {
                    orientation = HORIZONTAL

                    addView(
                        StyledTextView(context).apply {
                            TextStyles.applyTypography(this, Typography.B14)
                            text = Strings.totalLabel()
                        },
                        LinearLayoutParams.startParams()
                    )

                    addView(
                        StyledTextView(context).apply {
                            TextStyles.applyTypography(this, Typography.B16)
                        }.also { valueTotalPrice = it },
                        LinearLayoutParams.weightParams().apply {
                            Margins.set(this, 0, 0, 0, 20.dp)
                        }
                    )
                },
                LinearLayoutParams.wrapParams()
            )
            addView(
                ProvinButton.RoundedButton(context).apply {
                    text = Strings.localize("Submit Order")
                    // Tapping the button only calls the outer view's onCancel callback and does
                    // nothing else here.
                    setOnClickListener {
                        view.onCancel()
                    }
                },
                LinearLayoutParams.wrapParams()
            )
        }
    }


}
