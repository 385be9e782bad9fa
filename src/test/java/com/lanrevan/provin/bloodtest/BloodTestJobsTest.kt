package com.lanrevan.provin.bloodtest

import app.result.ApiResult
import app.ui.state.NavigationEvent
import app.navigation.bloodtest.ActionStepTwoBloodTestFragmentToStepThreeBloodTestFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.network.repository.BloodTestOrderRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.bloodtest.checkout.step2.StepTwoBloodTestViewModel
import com.lanrevan.provin.presentation.ui.screen.bloodtest.collection.BloodCollectionViewModel
import com.lanrevan.provin.presentation.ui.screen.bloodtest.detail.BloodDetailViewModel
import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.OrderBloodDetailViewModel
import com.lanrevan.provin.presentation.ui.uploadBloodTest.UploadBloodTestViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import paging.BloodTestOrderPagingSource
import androidx.paging.PagingSource
import java.net.HttpURLConnection
import java.net.URL

/** J30–J33 through the running app's view models (its Koin graph) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BloodTestJobsTest {

    @After
    fun tearDown() = stopKoin()

    private val koin get() = GlobalContext.get()

    /** Starts the app, registers a user over HTTP and signs in through UserRepository. */
    private fun signedIn() {
        AppHarness.launchMain(R.id.selectLanguageFragment)
        val email = "blood${System.nanoTime()}@example.com"
        val token = post("device/auth", "{\"device\":{}}", null).getAsJsonObject("data").get("access_token").asString
        post("user/register", "{\"name\":\"Blood\",\"email\":\"$email\",\"password\":\"secret1\"}", token)
        assertTrue(runBlocking { koin.get<UserRepository>().login(email, "secret1") } is ApiResult.Success)
        // MainViewModel loads the stored blood cart at start; a test reaches the blood jobs before a user could
        runBlocking { koin.get<BloodTestManager>().init() }
    }

    private fun post(path: String, json: String, token: String?): JsonObject {
        val c = URL(AppHarness.server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        token?.let { c.setRequestProperty("x-token", it) }
        c.outputStream.use { it.write("$json.00".toByteArray()) }
        return JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
    }

    /** Orders [count] of one sku by cash through the app's repository; the submit's result. */
    private fun cashOrder(skuId: Int, testId: Int, count: Int) = runBlocking {
        val orders = koin.get<BloodTestOrderRepository>()
        val cart = BloodTestManager.Cart(listOf(BloodTestManager.Cart.Item(skuId, testId, count)))
        val cash = (orders.calculate(null, null, cart, null) as ApiResult.Success).model.paymentMethods.first { it.name == "Cash on delivery" }
        orders.submit(null, cash, cart, null) as ApiResult.Success
    }

    @Test
    fun j30ServedListAndAnOutOfStockSkuIsNotAddedToTheCart() {
        signedIn()
        val list = koin.get<BloodCollectionViewModel>()
        assertTrue(AppHarness.settle { list.products.value != null })
        assertEquals(listOf("Essential Health Panel", "Vitamin & Mineral Check", "Sports Performance Panel"), list.products.value!!.map { it.name })

        // Buy out the 50 served units of 9301 (5 a time): the detail gets buyLimit 0 and the cart refuses it
        repeat(10) { cashOrder(9301, 3, 5) }
        val detail = koin.get<BloodDetailViewModel> { parametersOf(3, null) }
        assertTrue(AppHarness.settle { detail.state.value != null })
        val sku = detail.state.value!!.defaultSku
        assertEquals(0, sku.buyLimit)
        detail.iterateProduct(sku, 1)
        AppHarness.settle(1000)
        assertNull(koin.get<BloodTestManager>().getSkuCount(sku))
    }

    @Test
    fun j31CheckoutSubmitsTheOrderOnTheServer() {
        signedIn()
        val list = koin.get<BloodCollectionViewModel>()
        assertTrue(AppHarness.settle { list.products.value != null })
        val vitamins = list.products.value!!.first { it.id == 2 }
        list.iterateProduct(vitamins.defaultSku, vitamins, 1)
        assertTrue(AppHarness.settle { list.cartDetail.value?.count == 1 })

        val step2 = koin.get<StepTwoBloodTestViewModel> { parametersOf("error", "no gateway", null) }
        assertTrue(AppHarness.settle { step2.calculationState.value != null })
        step2.selectedPaymentMethod = step2.calculationState.value!!.paymentMethods.first { it.name == "Cash on delivery" }
        step2.requestSubmit()
        assertTrue(AppHarness.settle { step2.navigationEvents.value is NavigationEvent.To })
        val toStep3 = (step2.navigationEvents.value as NavigationEvent.To).directions as ActionStepTwoBloodTestFragmentToStepThreeBloodTestFragment
        assertTrue(toStep3.isSuccess)
        assertEquals(0, koin.get<BloodTestManager>().totalCount)
        val order = runBlocking { koin.get<BloodTestOrderRepository>().orderDetail(toStep3.orderId.toInt()) } as ApiResult.Success
        assertEquals("Vitamin & Mineral Check", order.model.products.single().product.name)
    }

    @Test
    fun j32HistoryListsTheOrderAndItsDetail() {
        signedIn()
        val id = cashOrder(9201, 2, 1).model.order.id
        val source = BloodTestOrderPagingSource(Order.BloodOrderType.STATUS, koin.get())
        val order = (runBlocking { source.load(PagingSource.LoadParams.Refresh(null, 5, false)) } as PagingSource.LoadResult.Page).data.single()
        assertEquals(id, order.id)
        val detail = koin.get<OrderBloodDetailViewModel> { parametersOf(order.products.single().id) }
        assertTrue(AppHarness.settle { detail.orderDetail.value?.id == id })
    }

    @Test
    fun j33UploadRejectsAnOversizedFileAndStoresASubmittedPdf() {
        signedIn()
        val upload = koin.get<UploadBloodTestViewModel>()
        upload.requestUpload("%PDF-".toByteArray() + ByteArray(10 * 1024 * 1024))
        AppHarness.settle(3000)
        assertNull(upload.uploadEvent.value)

        upload.requestUpload("%PDF-1.4 lab result".toByteArray())
        assertTrue(AppHarness.settle { upload.uploadEvent.value != null })
        upload.requestSubmitBloodTest("Lipid panel", "fasting")
        val users = koin.get<UserRepository>()
        assertTrue(AppHarness.settle { (runBlocking { users.bloodUploadedList(null) } as? ApiResult.Success)?.model?.items?.any { it.name == "Lipid panel" } == true })
    }
}
