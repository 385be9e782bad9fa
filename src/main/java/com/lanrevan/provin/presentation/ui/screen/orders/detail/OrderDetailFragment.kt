/*
 * Shows one order's detail screen and runs its payment actions. The fragment builds an
 * OrderDetailView sized to the screen width, then fills it again each time the view model's detail
 * stream emits: status, address, date, price rows, parcels, reorder bar and a payment-deadline
 * line. Pay-again requests go through the view model, and its payAgainResult leads to the in-app
 * bank page. A fragment result on return calls requestOrderDetail, and the new detail is bound
 * over the old one. If the companion flag is set before an update, that update opens a
 * FailedDialog once.
 */
package com.lanrevan.provin.presentation.ui.screen.orders.detail

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import margins.Margins
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import androidx.fragment.app.setFragmentResultListener
import app.theme.colors.ColorPalette
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.orders.detail.dialog.FailedDialog
import com.lanrevan.provin.presentation.ui.view.Typography
import app.ui.formatLongDate
import ui.listeners.LinearLayoutParams
import localization.Strings
import app.navigation2.ActionOrderDetailFragmentToNavigatorFragment
import app.navigation2.ActionOrderDetailFragmentToOpenBankInAppFragment
import app.navigation2.OrderDetailFragmentArgs
import orderdetail.ReorderClickListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import orders.PriceDetailView
import app.navigation4.ActionGlobalWebViewFragment
import app.ui.card.StyledTextBuilder
import app.ui.card.StyledTextView
import app.ui.card.TintedView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class OrderDetailFragment : BaseFragmentVMState() {

    /**
     * The view model gets the order id from the navigation arguments and the locale hash from
     * Strings; navArgsLazy is declared below, but this lambda only reads it when the delegate
     * first runs, after construction.
     */
    override val viewModel: OrderDetailViewModel by viewModel {
        parametersOf(navArgsLazy.value.orderId, Strings.getLocaleHash())
    }
    private val navArgsLazy = navArgs<OrderDetailFragmentArgs>()
    /**
     * Set by showPaymentDialog and cleared by onSheetDismissed; while it is set, the detail
     * observer opens no second dialog.
     */
    private var paymentDialog: FailedDialog? = null

    companion object {
        // When set, the next order update opens the payment dialog once.
        var shouldOpenPaymentDialog = false

        /**
         * The dialog shows the order's status text, payment method name, amount due and the stored
         * country. Back-to-home goes to the navigator screen with two null arguments, and
         * pay-again asks the view model for a new payment on this fragment's order id.
         */
        fun showPaymentDialog(fragment: OrderDetailFragment, pendingPayment: Order.Detail) {
            val dialog = FailedDialog().apply {
                title = pendingPayment.status.text
                subtitle = pendingPayment.paymentMethod.name
                amount = pendingPayment.pay
                country = fragment.viewModel.settingRepository.getCountry()
                onBackToHomeClick = { fragment.navigate(ActionOrderDetailFragmentToNavigatorFragment(null, null)) }
                onPayAgainClick = { fragment.viewModel.requestPayAgain(fragment.navArgsLazy.value.orderId) }
            }
            fragment.paymentDialog = dialog
            dialog.show(fragment.childFragmentManager, null)
        }
    }

    /**
     * Dropping the references here lets a later flagged update open a payment dialog again.
     */
    override fun onSheetDismissed() {
        paymentDialog = null
        loginDialog = null
    }

    override fun onCreateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // From API 30 (R) the width comes from getRealMetrics on the context's display; below that
        // it comes from getMetrics on the activity's default display, which is deprecated there.
        val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val outMetrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(outMetrics)
            outMetrics.widthPixels
        } else {
            val outMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            requireActivity().windowManager.defaultDisplay.getMetrics(outMetrics)
            outMetrics.widthPixels
        }
        // The callbacks route clicks back to the view model or to navigation; country uses !!, so
        // the setting repository must hold a country before this view is built.
        return OrderDetailView(
            context = requireContext(),
            screenWidth = width,
            localizationManager = remoteConfig,
            onPayAgain = { viewModel.requestPayAgain(navArgsLazy.value.orderId) },
            onAddToCart = { products -> viewModel.addToCardAndRedirect(products) },
            country = viewModel.settingRepository.getCountry()!!,
            onLinkClick = { url -> navigate(ActionGlobalWebViewFragment(url, "Acme Lab")) },
            retryAction = { viewModel.requestOrderDetail() }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every emission rebinds the whole view. The nullable cast skips binding when there is no
        // root view, but the dialog check below still runs.
        viewModel.detail.observe(viewLifecycleOwner) { data ->
            (rootView as OrderDetailView?)?.run orderView@{
                statusView.text = "${Strings.orderCodeLabel()}: ${data.code}"

                titleView.run {
                    setPalletColor(data.status.color)
                    text = data.status.text
                }

                shadowView.bind(data.address)
                orderDateView.text = data.date.formatLongDate()

                // A detail loaded again (back from the bank page) replaces the price rows that the one before added
                // after the view's four rows (date, pending payment, items, address), and its dividers.
                contentLayout.removeViews(4, contentLayout.childCount - 4)
                // Dividers are direct children of the root view, so they are removed from it
                // rather than from contentLayout; toList copies them first so that removing them
                // does not disturb the iteration.
                children.filterIsInstance<TintedView>().toList().forEach { removeView(it) }

                // The heading is added whenever the list is non-null, even when it is empty.
                if (data.priceDetails != null) {
                    contentLayout.addView(
                        StyledTextView(context).apply {
                            text = Strings.translate("Price Details")
                            app.ui.text.TextStyles.applyTypography(this, Typography.B18)
                        },
                        LinearLayoutParams.itemParams().apply { Margins.set(this, padding, 0, padding, padding) }
                    )
                }

                // A row whose options are null counts as not bold and gets no divider.
                data.priceDetails?.forEach { detail ->
                    val priceView = PriceDetailView(context, onLinkClick).apply { bindPriceDetail(detail) }
                    // The divider goes to the root view, not to the price container
                    if (detail.options?.bold == true) addView(TintedView(context), LinearLayoutParams.dividerParams())
                    contentLayout.addView(
                        priceView,
                        LinearLayoutParams.itemParams().apply { Margins.set(this, padding, 0, padding, 0) }
                    )
                }
                // The adapter's item list is replaced by this detail's parcels.
                recyclerAdapter.setItems(data.parcels)

                reorderBar.run {
                    // The bar is visible only for a SUCCESS status; the click listener gets this
                    // view and the current detail, so it always uses the latest emission.
                    isVisible = data.orderStatus == Order.Detail.OrderStatus.SUCCESS
                    reorderButton.setOnClickListener(ReorderClickListener(this@orderView, data))
                }

                pendingPaymentView.run {

                    // Visibility depends only on the action url; the deadline text below is
                    // computed either way.
                    isVisible = data.action?.url != null
                    // Payment deadline: order date (UTC) plus the time limit, shown as local H:mm
                    val status = data.timeLimit.let { minutes ->
                        try {
                            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                            val dateFrom = dateFormat.parse(data.date)
                            val inputTime = dateFrom.time + TimeUnit.MINUTES.toMillis(minutes.toLong())
                            val time = TimeZone.getDefault()
                            val serverDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            serverDateFormat.timeZone = time
                            serverDateFormat.format(inputTime)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            null
                        }
                    }?.let { time ->
                        try {
                            val serverDateFormat = SimpleDateFormat("MM-dd-yyyy H:mm:ss")
                            val date = serverDateFormat.parse(time)
                            SimpleDateFormat("H:mm").format(date)
                        } catch (e: ParseException) {
                            e.printStackTrace()
                            null
                        }
                    }
                    // Both attributes share B14 typography and differ only in color, so only the
                    // deadline stands out in black; the spaces between segments carry no style.
                    status?.let {
                        val typography = Typography.B14
                        val attributeGray = StyledTextBuilder.SpanAttribute(typography, ColorPalette.gray, null, 12)
                        val attributeBlack = StyledTextBuilder.SpanAttribute(typography, ColorPalette.black, null, 12)
                        app.ui.text.TextStyles.setStyledText(statusText, StyledTextBuilder().apply {
                            addSegment(Strings.translate("you have until"), attributeGray)
                            addSegment(" ", null)
                            addSegment(it, attributeBlack)
                            addSegment(" ", null)
                            addSegment(Strings.translate("to complete your purchase"), attributeGray)
                        })
                    }
                }



            }
            // The flag is cleared before the dialog is shown, so each setting opens at most one
            // dialog, and an open dialog blocks a new one.
            if (paymentDialog == null && shouldOpenPaymentDialog) {
                shouldOpenPaymentDialog = false
                showPaymentDialog(this, data)
            }
        }
        // Each result opens the bank page with its url, this order id and the view model's payment
        // method, which must be non-null by then; the source is recorded as MyOrder.
        viewModel.payAgainResult.observe(viewLifecycleOwner) {
            navigate(
                ActionOrderDetailFragmentToOpenBankInAppFragment(
                    url = it.url,
                    orderId = navArgsLazy.value.orderId,
                    paymentMethod = viewModel.paymentMethod!!,
                    from = Analytics.From.MyOrder
                )
            )
        }
        // Any failure event leaves this screen by popping the back stack.
        viewModel.failureEvent.observe(viewLifecycleOwner) {
            popBackStack()
        }
        // On return from bank payment, the order is loaded again, as the server now holds it.
        setFragmentResultListener("open_bank_payment_blood_test") { _, _ ->
            viewModel.requestOrderDetail()
        }
    }

}
