package com.lanrevan.provin.reminders

import app.icon.ResourceProvider
import app.icon.ResourceRepository
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import app.ui.state.NavigationEvent
import app.wallet.ActionWalletNavigatorFragmentToWalletPaymentFragment
import com.lanrevan.provin.data.network.repository.WalletRepository
import com.lanrevan.provin.presentation.ui.screen.wallet.balance.WalletBalanceViewModel
import com.lanrevan.provin.core.entity.WalletDetail
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.navigation.findNavController
import datasource.WalletHistoryPagingSource
import androidx.paging.PagingSource
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull

/**
 * J37 + J38 (the balance and history views are not in the build: their view models): a refused charge opens no
 * gateway; back from the payment page left unpaid the balance stands; after markPaid it is credited and the top-up is
 * listed in the history.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletTest {

    @Before
    fun freshResources() {
        ResourceProvider._instance = null
        ResourceRepository.instance = null
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun unpaidGatewayLeavesTheBalanceAndMarkPaidCreditsIt() {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        Session.login("wallet@example.com")
        val balance = GlobalContext.get().get<WalletBalanceViewModel>()
        assertTrue(AppHarness.settle { balance.walletData.value != null })
        val before = balance.walletData.value!!.wallet
        val method = balance.walletData.value!!.paymentMethods.first()

        balance.requestCharge(5000.0, method)
        AppHarness.settle(1500)
        assertNull(balance.navigationEvents.value)

        balance.requestCharge(5.0, method)
        assertTrue(AppHarness.settle { balance.navigationEvents.value != null })
        val gateway = (balance.navigationEvents.value as NavigationEvent.To).directions as ActionWalletNavigatorFragmentToWalletPaymentFragment
        val nav = activity.findNavController(R.id.root_view_container)
        val host = activity.supportFragmentManager.findFragmentById(R.id.root_view_container)!!
        var result: WalletDetail? = null
        host.childFragmentManager.setFragmentResultListener("open_wallet_payment_result", activity) { _, bundle ->
            result = bundle.getParcelable("wallet_balance")
        }
        // The payment page: the gateway (never paid by itself) sends the browser back to the app's link
        fun payOnGateway() {
            nav.navigate(R.id.walletPaymentFragment, gateway.arguments)
            assertTrue(AppHarness.settle { result != null && find(activity.window.decorView, WebView::class.java) != null })
            val page = find(activity.window.decorView, WebView::class.java)!!
            page.webViewClient.shouldOverrideUrlLoading(page, "provinapp://wallet/${gateway.chargeId}/false")
            assertTrue(AppHarness.settle { nav.currentDestination?.id != R.id.walletPaymentFragment })
        }
        payOnGateway()
        assertFalse(result!!.paymentStatus)
        assertEquals(before, result!!.userWalletAmount, 0.001)

        assertTrue(AppHarness.server.markPaid(gateway.url))
        result = null
        payOnGateway()
        assertTrue(result!!.paymentStatus)
        assertEquals(before + 5.0, result!!.userWalletAmount, 0.001)

        val page = runBlocking {
            WalletHistoryPagingSource(GlobalContext.get().get<WalletRepository>()).load(PagingSource.LoadParams.Refresh(null, 5, false))
        } as PagingSource.LoadResult.Page
        assertEquals(5.0, page.data.first().amount, 0.001)
    }

    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }
}
