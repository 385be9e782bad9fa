/*
 * Builds the step-two checkout screen as one vertical layout: a step indicator, a bottom bar with
 * the total and a submit button, and a hidden scroll area. That scroll area holds the address, the
 * order lines, the delivery text, the time-slot grid, the payment detail, the wallet row and the
 * payment list. Constructor arguments fix what gets built: deliveryAction sets the delivery title
 * and note text once, and regionId sizes both grids. Adapters, the total and several views are
 * created in init and exposed as fields for the owner to fill, so they must not be read before
 * init finishes.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step2

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import androidx.core.view.isVisible
import app.ui.text.TextStyles
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.delivery.ChangeRowView
import app.delivery.description
import ui.banner.InfoBanner as NoteView
import app.delivery.SelectableAdapter
import app.delivery.WalletPaymentView
import app.address.AddressView
import ui.listeners.LinearLayoutParams
import ui.listeners.ScrollParams
import app.recycler.SpacingDecoration
import app.recycler.TopSpacingDecoration
import app.language2.LanguageManager
import app.order.view.OrderStyles
import app.theme.colors.ColorPalette
import app.ui.text.TextStyler.setColor
import app.ui.checkout.CheckoutStepClickListener
import app.ui.state.LinearLayouts
import localization.Strings
import dimens.Dimens
import app.ui.formatTime
import app.ui.card.CounterTextView
import views.ScreenView.Type.Content.BaseScreen
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.presentation.ui.screen.checkout.step1.sub.ChooseShippingDialog
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.sub.OrderAdapter
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.sub.PaymentAdapter
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.sub.PaymentDetailView
import com.lanrevan.provin.presentation.ui.screen.checkout.sub.StepView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import java.text.ParseException
import java.time.LocalTime
import java.time.format.DateTimeParseException

/**
 * Built only in code; the ViewConstructor lint is suppressed because there is no (Context,
 * AttributeSet) constructor for XML inflation.
 */
@SuppressLint("ViewConstructor")
class StepTwoView(
    context: Context,
    private val isCashOnDelivery: Boolean,
    val country: Country?,
    private val regionId: Int,
    private val address: Address,
    val deliveryAction: ChooseShippingDialog.Action?,
    private val localizationManager: LanguageManager,
    private val onNoteChanged: (String?) -> Unit,
    private val onPaymentMethodSelected: (PaymentMethod) -> Unit,
    private val onDeliveryTimeSelected: (Order.Parcel.DeliveryTime) -> Unit,
    @JvmField val onEditAddress: () -> Unit,
    private val onPremiumToggled: (Boolean) -> Unit,
    private val onLearnMore: () -> Unit,
    private val retryAction: () -> Unit,
) : BaseScreen(context, localizationManager) {
    /**
     * Hands BaseScreen its retry callback. The secondary constructor forwards its arguments by
     * position, so isAreaMissing becomes isCashOnDelivery, displayWidth becomes regionId,
     * submitOrderListener becomes onEditAddress, deliverySelectActionListener becomes onLearnMore,
     * and couponCodeListener becomes the retryAction returned here.
     */
    override fun getRetryAction() = retryAction

    /**
     * The screen as StepTwoFragment builds it: the display width sizes the order cells, a missing
     * area shows the attention banner, the coupon listener applies (or with null removes) a code,
     * the submit button runs submitOrderListener and the shipping row's Change goes back to the
     * shipping choice.
     */
    constructor(
        context: Context,
        isAreaMissing: Boolean,
        displayWidth: Int,
        country: Country?,
        langManager: LanguageManager,
        deliveryAddress: Address,
        deliveryAction: ChooseShippingDialog.Action?,
        calculateErrorActionListener: (String?) -> Unit,
        setPaymentMethodListener: (PaymentMethod) -> Unit,
        selectTimeSlotListener: (Order.Parcel.DeliveryTime) -> Unit,
        submitOrderListener: () -> Unit,
        toggleWalletPaymentListener: (Boolean) -> Unit,
        deliverySelectActionListener: () -> Unit,
        couponCodeListener: () -> Unit,
    ) : this(
        context, isAreaMissing, country, displayWidth, deliveryAddress, deliveryAction, langManager,
        calculateErrorActionListener, setPaymentMethodListener, selectTimeSlotListener, submitOrderListener,
        toggleWalletPaymentListener, deliverySelectActionListener, couponCodeListener
    )

    /** The wallet switch's listener, as the screen hands it on. */
    val toggleWalletPaymentListener: (Boolean) -> Unit get() = onPremiumToggled

    /** The bottom bar's total amount. */
    val valueTotalPrice: CounterTextView get() = total

    /**
     * Order-line adapter, assigned while init builds the order list; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerAdapter: OrderAdapter

    /**
     * Small gray footer line above the payment list; it is created empty, and its text is left to
     * whoever holds this view.
     */
    val footerText: CounterTextView = CounterTextView(context).apply {
        TextStyles.applyTypography(this, Typography.R12)
        setColor(this, ColorPalette.slateGray)
    }

    /**
     * Banner placed between the Your Order heading and the order list; this class adds it but
     * never fills it.
     */
    val orderSummaryView = NoteView(context)
    /**
     * Payment detail block built from the constructor values; through the secondary constructor,
     * its boolean is isAreaMissing and its note callback is calculateErrorActionListener.
     */
    val paymentMethodView = PaymentDetailView(context, isCashOnDelivery, country, onNoteChanged, onPaymentMethodSelected)
    val walletPaymentView = WalletPaymentView(context)
    /**
     * Adapter of the time-slot grid, set in init; picking a slot reaches onDeliveryTimeSelected.
     */
    internal lateinit var timeSlotAdapter: SelectableAdapter

    /* Deliver time*/
    private val deliveryTypeText: CounterTextView = CounterTextView(context).apply {
        TextStyles.applyTypography(this, Typography.B18)
        // Any Normal action shows the delivery-time title and the Premium object shows the premium
        // title. Null or any other action hides the view, so the placeholder text is never
        // visible.
        text = when(deliveryAction){
            is ChooseShippingDialog.Action.Normal ->{
                Strings.translate("Delivery Time")
            }
            ChooseShippingDialog.Action.Premium ->{
                Strings.translate("Premium Delivery")
            }
            else -> {
                visibility = View.GONE
                "Nothing"
            }
        }
    }
    lateinit var deliveryTimeTitle: CounterTextView
    lateinit var timeSlotRecycler: RecyclerView
    /**
     * Explains when the parcel goes out and calls onLearnMore from its action. The text is fixed
     * at construction from deliveryAction, so a later change of slots does not update it.
     */
    private val noteView = ChangeRowView(context, onLearnMore).apply {
        when(deliveryAction){
            is ChooseShippingDialog.Action.Normal -> {
                // Only the first chosen slot drives the text; first() throws
                // NoSuchElementException when a Normal action carries no slots.
                val firstDate = deliveryAction.selectedDeliveryTime.first()
                // Whether the first slot has already started, null when the times can't be parsed
                val hasStarted: Boolean? = try {
                    val currentTime: LocalTime = LocalTime.now()
                    // Hour and minute are joined without zero padding, so 09:05 gives "9:5"; both
                    // this string and the slot start go through formatTime before LocalTime.parse.
                    val timeString: String = "${currentTime.hour}:${currentTime.minute}"
                    // True once the current time has reached the slot start, e.g. a start of 10:00
                    // at 10:30; a parse failure jumps to the catch instead.
                    LocalTime.parse(firstDate.start.formatTime()) <= LocalTime.parse(timeString.formatTime())
                } catch (e: DateTimeParseException) {
                    // The stack trace is printed and the result becomes null, so an unreadable
                    // time never stops the screen from building.
                    e.printStackTrace()
                    null
                }
                // A slot for today (day 0) that has already begun gets the three-hour message; an
                // unparsable time, a later slot or any other day falls to the dated text.
                if (hasStarted == true && firstDate.day == 0) {
                    description =
                        Strings.translate("Your provin package will be delivered cooled within 3 hours")
                } else {
                    // Day 0 reads Today and every other day value reads Tomorrow, followed by the
                    // slot's raw start and end, e.g. "... Tomorrow 10:00-12:00".
                    description =
                        "${Strings.translate("Your supplements will be send at")} ${if (firstDate.day == 0) Strings.translate("Today") else Strings.translate("Tomorrow")} ${firstDate.start}-${firstDate.end}"
                }
            }

            // Premium is matched by equality with the object rather than by type, and its text
            // ignores any slots.
            ChooseShippingDialog.Action.Premium -> {
                description =
                    Strings.translate("With premium delivery we send you order as soon as possible.")
            }

            else -> {
                // With no Normal or Premium action, the row is hidden and keeps no description.
                visibility = View.GONE
            }
        }
    }

    /* Payment Method */
    lateinit var paymentAdapter: PaymentAdapter
    /**
     * Payment-method list, assigned in init; selections go to onPaymentMethodSelected.
     */
    lateinit var paymentRecycler: RecyclerView

    /* Bottom Bar */

    private lateinit var total: CounterTextView

    /**
     * Views are added below in display order, so reordering the addView calls reorders the screen.
     */
    init {
        val largeSpacing = Dimens.dp(20)
        // Half the large spacing, e.g. 30 px when dp(20) is 60 px.
        val smallSpacing = Dimens.dp(20) / 2
        orientation = VERTICAL

        actionBar.apply {
            setTitle(Strings.translate("Checkout"))
            hideChatIcon()
        }

        // Bottom bar: a row with the shipping label and the total, with the submit button stacked
        // under it.
        actionBottomView.apply {
            orientation = LinearLayout.VERTICAL

            val totalLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(
                    CounterTextView(context).apply { TextStyles.applyTypography(this, Typography.B14) }
                        .apply { text = Strings.shippingLabel },
                    LinearLayoutParams.wrapContent()
                )
                // The total text takes the rest of the row through weighted params and is kept in
                // total, which valueTotalPrice returns.
                addView(
                    CounterTextView(context).apply { TextStyles.applyTypography(this, Typography.B16) }
                        .also { total = it },
                    LinearLayoutParams.weighted()
                )
            }
            // The total row gets a smallSpacing margin, setting it apart from the submit button
            // below.
            addView(totalLayout, LinearLayoutParams.fullWidth().also { Margins.set(it, 0, 0, 0, smallSpacing) })
            addView(
                ProvinButton.RoundedButton(
                    context
                ).apply {
                    text = Strings.translate("Submit Order")
                    // The click handler is given the whole screen, so it can reach its public
                    // fields and callbacks.
                    setOnClickListener(CheckoutStepClickListener(this@StepTwoView ))
                },
                LinearLayoutParams.fullWidth()
            )
        }

        // Index 1 inserts the step indicator, marked at the payment step, as the second child of
        // this layout, after whatever BaseScreen placed first.
        addView(
            StepView(context, localizationManager).apply {
                setStep(StepView.StepType.STEP_PAYMENT)
            },
            1,
            LinearLayoutParams.fullWidth()
        )

        setContentView(
            ScrollView(context).apply {
                // The scroll content starts hidden, so none of its sections show until something
                // makes it visible.
                isVisible = false
                addView(
                    LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)
                        .apply {
                            setPadding(
                                0,
                                largeSpacing,
                                0,
                                0
                            )
                            addView(
                                CounterTextView(context)
                                    .also {
                                        it.text = Strings.addressTitle
                                    }.apply {
                                        TextStyles.applyTypography(this, Typography.B18)
                                    },
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, largeSpacing, 0, largeSpacing, 0)
                                }
                            )

                            addView(
                                AddressView(context)
                                    .also {
                                        // Shows the address passed to the constructor; it is bound
                                        // once and never refreshed here.
                                        it.bind(address)
                                    },
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, largeSpacing)
                                }
                            )
                            addView(
                                CounterTextView(context)
                                    .also {
                                        it.text = Strings.translate("Your Order")
                                    }
                                    .apply {
                                        TextStyles.applyTypography(
                                            this,
                                            Typography.B18
                                        )
                                    },
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, largeSpacing, 0, largeSpacing, largeSpacing)
                                }
                            )

                            // The order banner gets a small margin and sits directly above the
                            // order list.
                            addView(
                                orderSummaryView,
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, 0, smallSpacing, 0, 0)
                                }
                            )


                            addView(
                                RecyclerView(
                                    context
                                ).apply {
                                    // Cell sizing comes from regionId, which the secondary
                                    // constructor fills with the display width. Half the spacing
                                    // pads each side, e.g. a spacing of 16 gives 8 at start and
                                    // end.
                                    val dimension = OrderStyles.captionStyle.computeDimension(regionId)
                                    setPaddingRelative(
                                        dimension.spacing / 2,
                                        0,
                                        dimension.spacing / 2,
                                        0
                                    )
                                    layoutManager = LinearLayoutManager(context)
                                    addItemDecoration(
                                        TopSpacingDecoration(
                                            Dimens.dp(20)
                                        )
                                    )
                                    // Each order cell uses the computed size, regionId as its
                                    // style, and the country.
                                    recyclerAdapter =
                                        OrderAdapter(
                                            size = dimension.size,
                                            cellStyle = regionId,
                                            country = country
                                        )
                                    adapter = recyclerAdapter
                                },
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, smallSpacing, 0, smallSpacing, 0)
                                }
                            )

                            // Delivery title, then the explanatory row, then a fixed Delivery Time
                            // heading over the slot grid; the first two are hidden together when
                            // there is no shipping choice.
                            addView(
                                deliveryTypeText,
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, largeSpacing, largeSpacing, largeSpacing, 0)
                                }
                            )
                            addView(
                                noteView,
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, largeSpacing, largeSpacing, largeSpacing, 0)
                                }
                            )
                            addView(
                                CounterTextView(context)
                                    .apply {
                                        text = Strings.translate("Delivery Time")
                                        TextStyles.applyTypography(this, Typography.B18)
                                    }.also { deliveryTimeTitle = it },
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, largeSpacing)
                                }
                            )
                            addView(
                                RecyclerView(
                                    context
                                ).apply {
                                    val dimension = OrderStyles.buttonStyle.computeDimension(regionId)
                                    setPaddingRelative(
                                        dimension.spacing / 2,
                                        0,
                                        dimension.spacing / 2,
                                        0
                                    )
                                    // Columns come from the button style for this regionId, so
                                    // slot buttons wrap into rows of dimension.cols.
                                    layoutManager = GridLayoutManager(
                                        context,
                                        dimension.cols
                                    )
                                    // Slot cells may draw into the padding and outside their own
                                    // bounds instead of being clipped.
                                    clipToPadding = false
                                    clipChildren = false
                                    addItemDecoration(
                                        SpacingDecoration(
                                            Dimens.dp(20)
                                        )
                                    )
                                    // The listener casts each picked item to DeliveryTime, so an
                                    // item of any other type throws ClassCastException.
                                    timeSlotAdapter =
                                        SelectableAdapter(
                                            0,
                                            listener = { onDeliveryTimeSelected(it as Order.Parcel.DeliveryTime) }
                                        )
                                    adapter = timeSlotAdapter
                                }.also { timeSlotRecycler = it },
                                LinearLayoutParams.fullWidth()
                            )

                            // The payment detail block sits above the payment heading, the wallet
                            // row, the footer and the method list.
                            addView(
                                paymentMethodView,
                                LinearLayoutParams.fullWidth()
                            )
                            addView(
                                CounterTextView(context)
                                    .apply {
                                        TextStyles.applyTypography(this, Typography.B18)
                                    }
                                    .also {
                                        it.text = Strings.paymentTitle
                                    },
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, largeSpacing, largeSpacing, largeSpacing, largeSpacing)
                                }
                            )
                            addView(
                                walletPaymentView,
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, largeSpacing, 0, largeSpacing, Dimens.dp(8))
                                }
                            )
                            addView(
                                footerText,
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, largeSpacing, 0, largeSpacing, Dimens.dp(16))
                                }
                            )
                            // Payment methods come last, at the bottom of the scrolling content.
                            addView(
                                RecyclerView(
                                    context
                                ).apply {
                                    // Selections go to the same onPaymentMethodSelected that
                                    // paymentMethodView receives.
                                    paymentAdapter =
                                        PaymentAdapter(
                                            onPaymentMethodSelected = { onPaymentMethodSelected(it) }
                                        )
                                    adapter = paymentAdapter
                                    layoutManager = LinearLayoutManager(context)
                                    addItemDecoration(
                                        TopSpacingDecoration(
                                            Dimens.dp(20)
                                        )
                                    )
                                }.also {
                                    paymentRecycler = it
                                },
                                LinearLayoutParams.fullWidth().also {
                                    Margins.set(it, largeSpacing, 0, largeSpacing, Dimens.dp(16))
                                }
                            )
                        },
                    ScrollParams.matchParent()
                )
            }
        )
    }
}
