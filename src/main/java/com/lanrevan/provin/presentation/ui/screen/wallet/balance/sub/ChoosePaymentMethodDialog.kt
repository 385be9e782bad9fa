/*
 * Bottom sheet that lists payment methods, lets the user mark one, and passes it to onSelect when
 * Continue is pressed. The initial choice is the first method flagged isDefault, replaced by the
 * last one flagged selected. Continue starts disabled when neither exists. Each row calls
 * selectPaymentMethod, which walks optionsLayout's children by index so only the tapped row looks
 * selected, then records the choice and enables Continue.
 */
package com.lanrevan.provin.presentation.ui.screen.wallet.balance.sub

import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import androidx.core.view.children
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import ui.listeners.LinearLayoutParams
import ui.listeners.ScrollLayoutParams
import localization.Strings
import app.delivery.PaymentMethodView

class ChoosePaymentMethodDialog(
    context: Context,
    private val paymentMethods: List<PaymentMethod>,
    private val onSelect: (PaymentMethod) -> Unit,
) : BaseBottomSheetDialog(context, true) {

    /**
     * Null when no method has isDefault; the init loop may still replace it.
     */
    private var selectedMethod: PaymentMethod? = paymentMethods.firstOrNull { it.isDefault }
    private val confirmable = true
    private val continueButton: ProvinButton.RoundedButton
    private val optionsLayout: LinearLayout

    init {
        toolbar.moveTitleToCenter()
        toolbar.setTypographyTitle(Typography.B18)
        setDialogTitle(Strings.choosePaymentMethod())

        val scrollView = ScrollView(context)
        optionsLayout = LinearLayout(context).apply {
            setPadding(20.dp, 20.dp, 20.dp, 20.dp)
            orientation = LinearLayout.VERTICAL
        }

        // Rows are added in paymentMethods order, so child index i matches paymentMethods[i];
        // selectPaymentMethod depends on that.
        for (paymentMethod in paymentMethods) {
            if (paymentMethod.selected) selectedMethod = paymentMethod

            val methodView = PaymentMethodView(context).apply {
                setSelected(paymentMethod.selected)
                bind(paymentMethod, ::selectPaymentMethod)
            }

            val methodParams = LinearLayoutParams.create()
            Margins.set(methodParams, 0, 0, 0, 20.dp / 2)
            optionsLayout.addView(methodView, methodParams)
        }

        continueButton = ProvinButton.RoundedButton(this.context).apply {
            text = Strings.get("Continue")
            isEnabled = selectedMethod != null
            // The sheet is dismissed before the callback runs; if no method was ever chosen,
            // nothing is reported.
            setOnClickListener {
                dismiss()
                selectedMethod?.let(onSelect)
            }
        }

        optionsLayout.addView(continueButton, LinearLayoutParams.create())
        scrollView.addView(optionsLayout, ScrollLayoutParams.create())
        setupView(scrollView, -2)
    }

    /**
     * Always expands on show, because confirmable is fixed at true.
     */
    override val isExpandOnShow get() = confirmable

    /**
     * The continue button is also a child but is skipped as not a PaymentMethodView; with two
     * methods the children are row, row, button, so only indices 0 and 1 are compared.
     */
    private fun selectPaymentMethod(paymentMethod: PaymentMethod) = optionsLayout.children
        .forEachIndexed { index, child ->
            if (child !is PaymentMethodView) return@forEachIndexed

            val isSelected = paymentMethods[index] == paymentMethod
            child.setSelected(isSelected)

            selectedMethod = paymentMethod
            continueButton.isEnabled = true
        }
}
