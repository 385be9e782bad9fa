/*
 * Describes navigation from the wallet navigator to the wallet payment screen; the charge id is
 * stored under the key walletId.
 */
package app.wallet

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

data class ActionWalletNavigatorFragmentToWalletPaymentFragment(
    val url: String,
    val chargeId: String
) : NavDirections {
    override fun getArguments(): Bundle = Bundle().apply {
        putString("url", url)
        putString("walletId", chargeId)
    }

    override fun getActionId(): Int = R.id.action_walletNavigatorFragment_to_walletPaymentFragment
}
