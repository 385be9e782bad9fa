/*
 * Shows a failed-payment bottom sheet that sizes to its content and is built from a
 * PaymentFailedView. The view is filled from the public fields, which are read once when the
 * content view is created, so set them before the sheet is shown.
 */
package com.lanrevan.provin.presentation.ui.screen.orders.detail.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.payment.PaymentFailedView
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment

class FailedDialog: BaseBottomSheetDialogFragment<PaymentFailedView>() {
    /**
     * Passed to the view as its status text. Likewise subtitle is passed as referenceID.
     */
    var title: String? = null
    var subtitle: String? = null
    var amount: Double? = null
    var onBackToHomeClick: (() -> Unit)? = null
    var onPayAgainClick: (() -> Unit)? = null
    var country: Country? = null

    override fun getSheetHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun createContentView(inflater: LayoutInflater): View {
        // Every action dismisses the sheet before running its optional callback, and a null
        // callback just dismisses. The back action has no callback.
        return PaymentFailedView(
            context = requireContext(),
            status = title,
            referenceID = subtitle,
            amount = amount,
            country = country,
            onBackToHomeClickListener = {
                dismissDialog()
                onBackToHomeClick?.invoke()
            },
            onPayAgainClickListener = {
                dismissDialog()
                onPayAgainClick?.invoke()
            },
            onBackClickListener = {
                dismissDialog()
            }
        )
    }
}
