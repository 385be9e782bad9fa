package com.lanrevan.provin.bloodtest

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.findNavController
import app.order.BloodOrderView
import app.order.view.ContactCard
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.card.AmountInputField
import app.ui.state.NavigationEvent
import app.navigation.bloodtest.ActionStepTwoBloodTestFragmentToStepThreeBloodTestFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.network.repository.BloodTestOrderRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.bloodtest.checkout.step2.StepTwoBloodTestViewModel
import com.lanrevan.provin.presentation.ui.screen.bloodtest.collection.BloodCollectionView
import com.lanrevan.provin.presentation.ui.screen.bloodtest.collection.BloodCollectionViewModel
import com.lanrevan.provin.presentation.ui.screen.bloodtest.collection.sub.BloodCollectionCell
import com.lanrevan.provin.presentation.ui.uploadBloodTest.UploadBloodTestView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import kotlinx.coroutines.runBlocking
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** J30-J33 through the screens in MainActivity; J31's step two (its screen not in the build) through its view model. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BloodTestJobsTest {

    @After
    fun tearDown() = stopKoin()

    private val koin get() = GlobalContext.get()

    /** Starts the app, registers a user over HTTP and signs in through UserRepository. */
    private fun signedIn(): MainActivity {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        val email = "blood${System.nanoTime()}@example.com"
        val token = post("device/auth", "{\"device\":{}}", null).getAsJsonObject("data").get("access_token").asString
        post("user/register", "{\"name\":\"Blood\",\"email\":\"$email\",\"password\":\"secret1\"}", token)
        assertTrue(runBlocking { koin.get<UserRepository>().login(email, "secret1") } is ApiResult.Success)
        // MainViewModel loads the stored blood cart at start; a test reaches the blood jobs before a user could
        runBlocking { koin.get<BloodTestManager>().init() }
        return activity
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
    fun j30CollectionScreenListsTheServedTestsAndHidesTheSelectorOfAnOutOfStockOne() {
        val main = signedIn()
        repeat(10) { cashOrder(9301, 3, 5) } // buys out the 50 served units of test 3's sku
        val activity = open(main, R.id.bloodCollectionFragment, null)
        val screen = AccountHarness.find<BloodCollectionView>(activity.window.decorView)!!
        assertTrue(AppHarness.settle { screen.bloodCollectionAdapter.items.size == 3 })
        assertEquals(listOf("Essential Health Panel", "Vitamin & Mineral Check", "Sports Performance Panel"), screen.bloodCollectionAdapter.items.map { it.name })
        AccountHarness.find<RecyclerView>(screen)!!.scrollToPosition(2)
        assertTrue(AppHarness.settle { cells(activity).any { it.titleView.text == "Sports Performance Panel" && it.quantitySelector.visibility == View.GONE } })

        // Plus on a cell puts the test in the blood-test cart; the checkout bar shows the total
        cells(activity).first { it.titleView.text == "Vitamin & Mineral Check" }.quantitySelector.positiveFrameLayout.performClick()
        assertTrue(AppHarness.settle { koin.get<BloodTestManager>().totalCount == 1 })
        val bar = screen.checkoutBar
        assertTrue(AppHarness.settle { bar.buyButton.isEnabled && bar.row.isVisible })
    }

    @Test
    fun j31BuyNowOpensStepOneWithTheServedAddressAndTheOrderEndsOnStepThree() {
        val main = signedIn()
        val token = koin.get<SessionStore>().getToken()!!.accessToken
        val area = JsonParser.parseString(AccountHarness.get("area", token)).asJsonObject.getAsJsonObject("data")
            .getAsJsonArray("items")[0].asJsonObject.getAsJsonArray("items")[0].asJsonObject.get("id").asInt
        AccountHarness.post("user/address/new", token, """{"receiver_name":"Clinic visit","phone":"+96551234567","area":$area,"block":"1","street":"2","building":"3"}""")
        val activity = open(main, R.id.bloodCollectionFragment, null)
        val screen = AccountHarness.find<BloodCollectionView>(activity.window.decorView)!!
        assertTrue(AppHarness.settle { cells(activity).any { it.titleView.text == "Vitamin & Mineral Check" } })
        cells(activity).first { it.titleView.text == "Vitamin & Mineral Check" }.quantitySelector.positiveFrameLayout.performClick()
        assertTrue(AppHarness.settle { screen.checkoutBar.buyButton.isEnabled })
        screen.checkoutBar.buyButton.performClick()
        val nav = activity.findNavController(R.id.root_view_container)
        assertTrue(AppHarness.settle { AccountHarness.find<ContactCard>(activity.window.decorView)?.nameText?.text == "Clinic visit" })
        assertEquals(R.id.stepOneBloodTestFragment, nav.currentDestination?.id)

        // Step two's screen is not in the build: its view model submits, step three shows the order
        val step2 = koin.get<StepTwoBloodTestViewModel> { parametersOf("error", "no gateway", null) }
        assertTrue(AppHarness.settle { step2.calculationState.value != null })
        step2.selectedPaymentMethod = step2.calculationState.value!!.paymentMethods.first { it.name == "Cash on delivery" }
        step2.requestSubmit()
        assertTrue(AppHarness.settle { step2.navigationEvents.value is NavigationEvent.To })
        val toStep3 = (step2.navigationEvents.value as NavigationEvent.To).directions as ActionStepTwoBloodTestFragmentToStepThreeBloodTestFragment
        assertEquals(0, koin.get<BloodTestManager>().totalCount)
        val order = runBlocking { koin.get<BloodTestOrderRepository>().orderDetail(toStep3.orderId.toInt()) } as ApiResult.Success
        assertEquals("Vitamin & Mineral Check", order.model.products.single().product.name)
        open(activity, R.id.stepThreeBloodTestFragment, toStep3.arguments)
        val texts = AppHarness.visibleTexts(activity.window.decorView)
        assertTrue(toStep3.orderId in texts && Strings.translate("You'll be contacted by the clinic to book your appointment") in texts)
        AccountHarness.all(activity.window.decorView, ProvinButton.RoundedButton::class.java).first { it.isShown }.performClick()
        assertTrue(AppHarness.settle { nav.currentDestination?.id == R.id.navigatorFragment })
    }

    @Test
    fun j32HistoryTabListsTheOrder() {
        val main = signedIn()
        cashOrder(9201, 2, 1)
        val activity = open(main, R.id.bloodTestNavigatorFragment, bundleOf("isResultTab" to true))
        assertTrue(AppHarness.settle { AccountHarness.all(activity.window.decorView, BloodOrderView::class.java).any { it.summaryRow.title.text == "Vitamin & Mineral Check" } })
    }

    @Test
    fun j33UploadScreenRejectsAnOversizedFileAndSubmitsAPickedPdf() {
        val activity = open(signedIn(), R.id.uploadBloodTestFragment, null)
        Robolectric.setupContentProvider(Pdfs::class.java, "pdfs")
        val view = AccountHarness.find<UploadBloodTestView>(activity.window.decorView)!!
        pick(activity, "big.pdf")
        assertTrue(AppHarness.settle { Strings.localized("Your file size is more than 10M") in AppHarness.visibleTexts(view) })

        pick(activity, "lab.pdf")
        val fields = AccountHarness.all(view, AmountInputField::class.java)
        fields[0].editText.setText("Lipid panel")
        val submit = AccountHarness.find<ProvinButton.RoundedButton>(view)!!
        assertTrue(AppHarness.settle { submit.isEnabled && AccountHarness.find<ProgressBar>(view)!!.visibility == View.GONE })
        submit.performClick()
        val users = koin.get<UserRepository>()
        assertTrue(AppHarness.settle { (runBlocking { users.bloodUploadedList(null) } as? ApiResult.Success)?.model?.items?.any { it.name == "Lipid panel" } == true })
    }

    private fun open(activity: MainActivity, destination: Int, args: Bundle?): MainActivity = activity.also {
        it.findNavController(R.id.root_view_container).navigate(destination, args)
        AppHarness.settle(500)
    }

    private fun cells(activity: MainActivity) = AccountHarness.all(activity.window.decorView, BloodCollectionCell::class.java)

    /** Answers the screen's file chooser with content://pdfs/[name]. */
    private fun pick(activity: MainActivity, name: String) {
        (AccountHarness.all(activity.window.decorView, TextView::class.java).first { it.text == Strings.localized("Tap here!") }.parent as View).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pdfs/$name")))
    }

    /** Two PDFs: big.pdf reports 11 MB, lab.pdf is a small file. */
    class Pdfs : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
                addRow(arrayOf(uri.lastPathSegment, if (uri.lastPathSegment == "big.pdf") 11_000_000L else 20L))
            }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
            File.createTempFile("lab", ".pdf").apply { writeText("%PDF-1.4 lab result") }, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "application/pdf"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
