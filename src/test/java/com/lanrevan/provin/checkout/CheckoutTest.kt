package com.lanrevan.provin.checkout

import androidx.navigation.findNavController
import app.order.view.ContactCard
import app.order.view.OrderCard
import app.prefs.SessionStore
import app.ui.state.NavigationEvent
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import app.model.CartItem
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.presentation.ui.screen.checkout.step1.StepOneFragment
import com.lanrevan.provin.presentation.ui.screen.checkout.step1.sub.ChooseShippingDialog
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.StepTwoViewModel
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/**
 * J13 checkout: step one lists the served address, Continue prices the cart (order/calculate) and opens the
 * shipping choice; step two's view model (its screen is not in the build yet) places the order with cash on
 * delivery and the cart empties; step three's "My Orders" opens the orders screen, which lists the order.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckoutTest {
    @After fun tearDown() = stopKoin()

    private val koin get() = GlobalContext.get()
    private fun token() = koin.get<SessionStore>().getToken()!!.accessToken
    private fun subAreaId() = JsonParser.parseString((URL(AppHarness.server.baseUrl() + "area").openConnection() as HttpURLConnection)
        .apply { setRequestProperty("x-token", token()) }.inputStream.bufferedReader().use { it.readText() }).asJsonObject
        .getAsJsonObject("data").getAsJsonArray("items")[0].asJsonObject.getAsJsonArray("items")[0].asJsonObject.get("id").asInt

    @Test
    fun theCartIsPricedForTheChosenAddressAndPlacedAsAnOrder() {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), "checkout@example.com")
        AccountHarness.post("user/address/new", token(),
            """{"receiver_name":"Home","phone":"+96551234567","area":${subAreaId()},"block":"1","street":"2","building":"3"}""")
        val cart = koin.get<CartManager>()
        runBlocking {
            cart.addToCart(CartItem.Product(1, "Vitamin D3 1000 IU", listOf("a.png")),
                CartItem.Sku(101, 25, "60 capsules", 4.5, null, null, null), 2, Origin(Origin.FromType.PROVIN))
        }
        val nav = activity.findNavController(R.id.root_view_container)
        nav.navigate(R.id.stepOneFragment)
        val root = activity.window.decorView
        assertTrue(AppHarness.settle { find<ContactCard>(root)?.nameText?.text == "Home" })

        all(root, ProvinButton.RoundedButton::class.java).first { it.isShown && it.text == "Continue" }.performClick()
        assertTrue(AppHarness.settle { (ShadowDialog.getLatestDialog() as? ChooseShippingDialog)?.isShowing == true })
        val stepOne = activity.supportFragmentManager.findFragmentById(R.id.root_view_container)!!
            .childFragmentManager.primaryNavigationFragment as StepOneFragment
        val priced = stepOne.viewModel.calculateResult.value!!
        assertEquals(9.0, priced.parcels.first().items!!.sumOf { it.count * it.sku.price.price }, 0.001)
        ShadowDialog.getLatestDialog().dismiss()

        val stepTwo = koin.get<StepTwoViewModel> { parametersOf("", "", priced.address, stepOne.viewModel.shippingAction) }
        assertTrue(AppHarness.settle { stepTwo.calculateState.value != null })
        stepTwo.selectedPaymentMethod = stepTwo.calculateState.value!!.paymentMethods.first { it.name == "Cash on delivery" }
        stepTwo.requestSubmit()
        assertTrue(AppHarness.settle { stepTwo.navigationEvents.value is NavigationEvent.To })
        assertEquals(0, cart.itemCount())

        // step three with the arguments step two hands it, then its "My Orders" button
        nav.navigate(R.id.stepThreeFragment, (stepTwo.navigationEvents.value as NavigationEvent.To).directions.arguments)
        assertTrue(AppHarness.settle { "Your order has been successfully submitted!" in AppHarness.visibleTexts(root) })
        all(root, ProvinButton.RoundedButton::class.java).first { it.isShown && it.text == "My Orders" }.performClick()
        assertTrue(AppHarness.settle { all(root, OrderCard::class.java).any { it.isShown && it.titleView.text.startsWith("Order PRV-") } })
    }
}
