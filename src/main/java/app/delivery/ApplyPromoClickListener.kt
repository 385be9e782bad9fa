/*
 * Forwards the code, promo view and payment view to PaymentDetailView.applyPromoCode on each
 * click; the code sent is always the one captured when the listener was built.
 */
package app.delivery

import android.view.View
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.sub.PaymentDetailView

/** The coupon button: applies the typed code, or removes the applied one (PaymentDetailView.applyPromoCode). */
class ApplyPromoClickListener(
    private val code: String?,
    private val promoView: PaymentDetailView.PromoView,
    private val paymentDetailView: PaymentDetailView,
) : View.OnClickListener {
    override fun onClick(view: View) {
        PaymentDetailView.applyPromoCode(code, promoView, paymentDetailView)
    }
}
