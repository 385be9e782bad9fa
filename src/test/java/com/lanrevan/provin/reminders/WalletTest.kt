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
import com.lanrevan.provin.presentation.ui.screen.wallet.payment.WalletPaymentViewModel
import datasource.WalletHistoryPagingSource
import androidx.paging.PagingSource
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.koin.core.parameter.parametersOf

/**
 * J37 + J38 (view models; the wallet screens are not in the build): a refused charge opens no gateway; the gateway
 * page left unpaid leaves the balance; markPaid credits it and the top-up is listed in the history.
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
        AppHarness.launchMain(R.id.selectLanguageFragment)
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
        val payment = GlobalContext.get().get<WalletPaymentViewModel> { parametersOf(gateway.chargeId.toInt()) }
        assertTrue(AppHarness.settle { payment.detail.value != null })
        assertFalse(payment.detail.value!!.paymentStatus)
        assertEquals(before, payment.detail.value!!.userWalletAmount, 0.001)

        assertTrue(AppHarness.server.markPaid(gateway.url))
        payment.loadDetail(false)
        assertTrue(AppHarness.settle { payment.detail.value?.paymentStatus == true })
        assertEquals(before + 5.0, payment.detail.value!!.userWalletAmount, 0.001)

        val page = runBlocking {
            WalletHistoryPagingSource(GlobalContext.get().get<WalletRepository>()).load(PagingSource.LoadParams.Refresh(null, 5, false))
        } as PagingSource.LoadResult.Page
        assertEquals(5.0, page.data.first().amount, 0.001)
    }
}
