/*
 * Carries two string navigation arguments and rebuilds them from a Bundle. fromBundle throws
 * NullPointerException when either key is missing or holds null.
 */
package walletpayment

import android.os.Bundle
import androidx.navigation.NavArgs

/** The wallet payment page's arguments: the gateway url and the charge (wallet transaction) id. */
data class WalletPaymentFragmentArgs(
    val url: String,
    val walletId: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WalletPaymentFragmentArgs =
            WalletPaymentFragmentArgs(bundle.getString("url")!!, bundle.getString("walletId")!!)
    }
}
