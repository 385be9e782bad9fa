/*
 * Runs the blood-test flows end to end under Robolectric. A new user signs in at home, a test goes
 * into the blood cart and is ordered through the three checkout steps by cash or card, the order
 * and upload history is opened under Profile, PDFs are uploaded through a local content provider,
 * and results are opened in the PDF viewer. Server data is set up through AccountHarness calls
 * with the session's access token before the screens are driven, and the assertions follow from
 * that data. Downloads are completed by hand through completeDownload. The tests that download
 * call deviceStorage first, so every test resolves the same storage path.
 */
package com.lanrevan.provin.bloodtest

import com.lanrevan.provin.shell.CategoryTabTest
import android.app.Activity
import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.ProgressBar
import app.ui.card.AmountInputField
import app.ui.handlers.PdfViewerView
import com.lanrevan.provin.presentation.ui.uploadBloodTest.UploadBloodTestView
import com.lanrevan.provin.presentation.ui.screen.bloodtest.checkout.step2.StepTwoBloodTestView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.ProvinSelectableCellView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.layout.SkuDetailView
import app.ui.card.IconLabelView
import app.order.view.MenuCard
import app.prefs.SessionStore
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.selectlangueage.SelectLanguageView
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.net.URL
import java.util.Base64

/** The blood tests from the app's start, by taps through the screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BloodTestsTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * A getter, so each use reaches the Koin context of the running test rather than one kept from
     * an earlier test.
     */
    private val koin get() = GlobalContext.get()

    /**
     * The signed-in session's access token, used for the direct server calls. The !! fails the
     * test when no one is signed in.
     */
    private fun token() = koin.get<SessionStore>().getToken()!!.accessToken

    /** From the start through the language screen and the onboarding's Skip to home, signed in as a new user. */
    private fun home(): MainActivity {
        val activity = AppHarness.launchMain(R.id.selectLanguageFragment)
        CategoryTabTest.openTabs(activity)
        // System.nanoTime() gives each call a fresh e-mail, so each test is a new user and orders
        // or uploads made by other tests do not show in its history.
        return AccountHarness.loggedIn(activity, "blood${System.nanoTime()}@example.com")
    }

    /** Scrolls the shown list under [root] down until [found] gives a shown view. */
    private fun <T : View> scrollTo(root: View, found: () -> T?): T {
        // Up to 12 rounds of 400 pixels each. A view counts as found only when its whole height is
        // on screen. After the rounds the last lookup is returned, and the !! fails when nothing
        // matches.
        repeat(12) {
            found()?.takeIf { it.isShown && it.height > 0 }?.let { view ->
                val r = android.graphics.Rect()
                // A visible rect as tall as the view means no part of it is clipped.
                if (view.getGlobalVisibleRect(r) && r.height() == view.height) return view
            }
            // Scrolls the tallest shown RecyclerView, taken as the screen's main list. The !!
            // fails when no list is shown.
            AccountHarness.all(root, RecyclerView::class.java).filter { it.isShown }.maxByOrNull { it.height }!!.scrollBy(0, 400)
            AppHarness.settle(600)
        }
        return found()!!
    }

    /** Brings the ScrollView holding [view] to it. */
    private fun scrollIn(view: View) {
        var scroll: View = view
        // Walks up to the nearest ScrollView ancestor. A view with none ends in a failed cast once
        // a parent is not a View.
        while (scroll !is android.widget.ScrollView) scroll = scroll.parent as View
        var top = 0
        var v: View = view
        // Sums the tops on the way up, which gives the view's offset inside the scrolled content.
        // For example, tops of 40, 300 and 900 make 1240.
        while (v !== scroll) { top += v.top; v = v.parent as View }
        // Places the view a third of the way down the viewport, clamped at 0. With top 1240 and a
        // height of 900, the scroll is 1240 - 300 = 940.
        scroll.scrollTo(0, (top - scroll.height / 3).coerceAtLeast(0))
        AppHarness.settle(300)
    }

    /** Step one's Continue opens step two; [method] is tapped there and the order submitted. */
    private fun submitThroughStepTwo(activity: MainActivity, method: String): View {
        val root = activity.window.decorView
        Ui.tapText(root, "Continue")
        // Step two counts as ready only when both the destination and its Submit Order label are
        // there.
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.stepTwoBloodTestFragment && Ui.sees(root, "Submit Order") })
        AppHarness.settle(500)
        val screen = AccountHarness.find<StepTwoBloodTestView>(root)!!
        AppHarness.show(activity, "blood-step-two")
        // The payment method's label may sit below the fold, so it is brought into view before the
        // tap.
        scrollIn(AppHarness.shownViews(screen).first { it is TextView && it.text == method })
        Ui.tapText(screen, method)
        Ui.tapText(root, "Submit Order")
        return root
    }

    @Test
    fun aTestsDetailAddsToTheBloodCartAndCashThroughStepTwoReachesStepThree() {
        val activity = toStepOne()
        val root = submitThroughStepTwo(activity, "Cash on delivery")
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.stepThreeBloodTestFragment })
        AppHarness.settle(500)
        Ui.seenText(root, "You'll be contacted by the clinic to book your appointment")
        AppHarness.show(activity, "blood-step-three")
        // A cash order ends the flow and empties the blood cart, so the count goes back to 0.
        assertEquals(0, koin.get<BloodTestManager>().totalCount)
    }

    @Test
    fun cardThroughStepTwoOpensTheBankPageAndUnpaidReturnsToStepTwo() {
        val activity = toStepOne()
        val root = submitThroughStepTwo(activity, "Credit card")
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.openBankInAppFragment && Ui.sees(root, "Payment") })
        Ui.seenText(root, "Payment")
        AppHarness.show(activity, "blood-bank")
        // the stand-in bank answers unpaid: back from the page, the payment check leaves step two and the cart as they were
        Ui.tap(AccountHarness.all(AccountHarness.find<app.web.WebContentView>(root)!!, com.lanrevan.provin.presentation.component.IconView::class.java).first { it.isShown })
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.stepTwoBloodTestFragment && Ui.sees(root, "Submit Order") })
        AppHarness.settle(1000)
        Ui.seenText(root, "Submit Order")
        AppHarness.show(activity, "blood-bank-back")
        assertEquals(R.id.stepTwoBloodTestFragment, AppHarness.destination(activity))
        // Two is the count toStepOne left, so the unpaid return kept the cart as it was.
        assertEquals(2, koin.get<BloodTestManager>().totalCount)
    }

    /** From the start: a test's detail, its clinic option, Add and +, Continue, Buy Now to step one with the served address. */
    private fun toStepOne(): MainActivity {
        val activity = home()
        val root = activity.window.decorView
        // Takes the id of the first area in the first group of the area response, so the new
        // address names an area the server serves.
        val area = JsonParser.parseString(AccountHarness.get("area", token())).asJsonObject.getAsJsonObject("data")
            .getAsJsonArray("items")[0].asJsonObject.getAsJsonArray("items")[0].asJsonObject.get("id").asInt
        // Posted before any screen is opened, so step one later shows this address by its receiver
        // name, Clinic visit.
        AccountHarness.post("user/address/new", token(), """{"receiver_name":"Clinic visit","phone":"+96551234567","area":$area,"block":"1","street":"2","building":"3"}""")

        // Home's blood-test row: a test's card opens its detail
        Ui.tap(scrollTo(root) { AccountHarness.all(root, MenuCard::class.java).firstOrNull { it.titleText.text == "Essential Health Panel" } })
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.bloodDetailFragment && Ui.sees(root, "Continue") })
        val detail = AccountHarness.find<SkuDetailView>(root)!!
        AppHarness.show(activity, "blood-detail")
        // The header shows the test's price; the total row waits for Add
        Ui.seenText(detail, "KD 25")
        assertTrue(!Ui.sees(detail, "Total Amount"))
        // the other location's option shows its price in the header
        Ui.tapText(detail, "At the clinic")
        // KD 20 is the clinic option's price, replacing the KD 25 shown first.
        assertTrue(AppHarness.settle { Ui.sees(detail, "KD 20") })

        // Add puts the selected sku in the blood cart and shows the stepper with its count; the total is its price
        Ui.tap(detail.summaryView.addButton)
        // The cart holding one item and the stepper being clickable together show that Add has
        // taken effect.
        assertTrue(AppHarness.settle { koin.get<BloodTestManager>().totalCount == 1 && detail.summaryView.stepperView.isClickable })
        assertTrue(AppHarness.settle { Ui.sees(detail, "Total Amount") })
        // Exactly two KD 20 texts are shown: the header price and the total for one item.
        assertEquals(2, AppHarness.shownViews(detail).filterIsInstance<TextView>().filter { it.text.toString() == "KD 20" }.onEach { Ui.seen(it) }.size)
        AppHarness.show(activity, "blood-detail-added")
        // + makes two of the clinic's KD 20
        Ui.tap(detail.summaryView.stepperView.positiveFrameLayout)
        // Two tests at KD 20 make a total of KD 40.
        assertTrue(AppHarness.settle { koin.get<BloodTestManager>().totalCount == 2 && Ui.sees(detail, "KD 40") })
        AppHarness.show(activity, "blood-detail-two")

        // Continue goes to the blood tests with the cart; Buy Now opens step one with the served address
        Ui.tap(detail.summaryView.continueButton)
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.bloodCollectionFragment && Ui.sees(root, "Buy Now") })
        AppHarness.show(activity, "blood-collection")
        Ui.tapText(root, "Buy Now")
        // Step one is reached with the address posted at the start, recognised by its receiver
        // name.
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.stepOneBloodTestFragment && Ui.sees(root, "Clinic visit") })
        AppHarness.show(activity, "blood-step-one")
        return activity
    }

    /** Opens Profile > Blood Test (the orders and uploads tabs) from home. */
    private fun bloodHistory(activity: MainActivity) {
        val root = activity.window.decorView
        // The last shown IconLabelView is tapped as the bottom bar's Profile entry.
        Ui.tap(AccountHarness.all(root, IconLabelView::class.java).last { it.isShown })
        // The row's label is matched against the localized Blood Test string and scrolled into
        // full view before the tap.
        val row = scrollTo(root) { AppHarness.shownViews(root).filterIsInstance<TextView>().firstOrNull { it.text == Strings.getString("Blood Test") } }
        Ui.tap(row)
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.bloodTestNavigatorFragment })
    }

    @Test
    fun historyTabListsTheOrder() {
        val activity = home()
        // The order is placed straight on the server with payment method 1 for sku 9201, before
        // the history is opened. Its test shows as Vitamin & Mineral Check.
        AccountHarness.post("bloodTestOrder/submit", token(), """{"payment_method":1,"items":[{"sku_id":9201,"count":1}]}""")
        bloodHistory(activity)
        val root = activity.window.decorView
        assertTrue(AppHarness.settle { Ui.sees(root, "Vitamin & Mineral Check") })
        AppHarness.show(activity, "blood-history")
    }

    /** From home to the upload form through Profile > Blood Test > Uploaded list; its file picker. */
    private fun uploadForm(activity: MainActivity): View {
        val root = activity.window.decorView
        bloodHistory(activity)
        Ui.tapText(root, "Uploaded list")
        Ui.tapText(root, "Upload My Blood Test")
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.uploadBloodTestFragment })
        Robolectric.setupContentProvider(Pdfs::class.java, "pdfs")
        assertTrue(AppHarness.settle { AppHarness.shownViews(root).any { it is TextView && it.text.toString() == "Tap here!" } })
        // The picker is the parent of the Tap here! label, and that parent is what gets tapped.
        return AppHarness.shownViews(root).first { it is TextView && it.text.toString() == "Tap here!" }.parent as View
    }

    @Test
    fun uploadRejectsAFileOverTenMillionBytes() {
        val activity = home()
        pick(activity, uploadForm(activity), "big.pdf")
        // Pdfs reports 11,000,000 bytes for big.pdf, more than the ten million the test's name
        // gives as the limit, so the form shows its localized size error.
        assertTrue(AppHarness.settle { Ui.sees(activity.window.decorView, Strings.localized("Your file size is more than 10M")) })
        AppHarness.show(activity, "blood-upload-too-big")
    }

    @Test
    fun aSubmittedUploadReturnsToTheHistory() {
        val activity = home()
        val root = activity.window.decorView
        pick(activity, uploadForm(activity), "lab.pdf")
        val view = AccountHarness.find<UploadBloodTestView>(root)!!
        // The form's first AmountInputField takes the upload's name, which the history later
        // lists.
        Ui.type(AccountHarness.all(view, AmountInputField::class.java)[0].editText, "Lipid panel")
        val submit = AccountHarness.find<ProvinButton.RoundedButton>(view)!!
        // Submit is tapped only once it is enabled and the form's progress bar has gone.
        assertTrue(AppHarness.settle { submit.isEnabled && AccountHarness.find<ProgressBar>(view)!!.visibility == View.GONE })
        AppHarness.show(activity, "blood-upload-picked")
        Ui.tap(submit)
        // The submitted upload leaves the form for the screen it came from, which lists it
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.bloodTestNavigatorFragment })
        assertTrue(AppHarness.settle { Ui.sees(root, "Lipid panel") })
        // The single shown selected tab is Uploaded list, so the form went back to the tab it was
        // opened from.
        assertEquals("Uploaded list", AccountHarness.all(root, ProvinSelectableCellView::class.java).single { it.isShown && it.isSelected }.text)
        AppHarness.show(activity, "blood-upload-listed")
    }

    @Test
    fun anOrdersDetailOpensAndItsResultReachesThePdfViewer() {
        // Called before home, so the download and FileProvider both use the one storage folder.
        deviceStorage()
        val activity = home()
        val root = activity.window.decorView
        // The id from data.order.id of the submit response is the order the server result is set
        // for.
        val order = JsonParser.parseString(AccountHarness.post("bloodTestOrder/submit", token(), """{"payment_method":1,"items":[{"sku_id":9201,"count":1}]}"""))
            .asJsonObject.getAsJsonObject("data").getAsJsonObject("order").get("id").asInt
        assertTrue(AppHarness.server.setBloodResult(order))
        bloodHistory(activity)
        assertTrue(AppHarness.settle { Ui.sees(root, "Vitamin & Mineral Check") })
        // The result is set before the history loads, so the order's row offers View Result.
        Ui.seenText(AccountHarness.find<app.order.BloodOrderView>(root)!!, "View Result")
        AppHarness.show(activity, "blood-history-result")

        // The order's row opens its detail: the test with its result's button
        Ui.tapText(root, "Vitamin & Mineral Check")
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.orderBloodDetailFragment && Ui.sees(root, "View Result") })
        AppHarness.settle(500)
        Ui.seenText(root, "Vitamin & Mineral Check")
        AppHarness.show(activity, "blood-order-detail")

        // View Result opens the PDF viewer, which downloads the served result into Downloads
        Ui.tapText(root, "View Result")
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.pdfViewerFragment2 })
        val saved = completeDownload(activity)
        // The downloaded bytes start with the PDF header, which shows the served result reached
        // the destination.
        assertTrue(String(saved.readBytes()).startsWith("%PDF-1.4"))
        val viewer = AccountHarness.find<PdfViewerView>(root)!!
        // The viewer is ready once its PDF view is visible and its progress view is gone.
        assertTrue(AppHarness.settle { viewer.pdfView.visibility == View.VISIBLE && viewer.progressView.visibility == View.GONE })
        Ui.seenText(root, "View Result")
        AppHarness.show(activity, "blood-order-result")

        // Share (the bar's end icon) hands the saved file to the chooser through the app's FileProvider
        val send = share(activity, viewer)
        assertEquals(Intent.ACTION_SEND, send.action)
        val shared = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared Uri uses the app's FileProvider authority, and reading it through the
        // resolver gives back the saved PDF.
        assertEquals("com.lanrevan.provin.provider", shared.authority)
        assertTrue(String(activity.contentResolver.openInputStream(shared)!!.readBytes()).startsWith("%PDF-1.4"))
    }

    /** Taps the PDF viewer's Share (its bar's end icon): the intent the chooser is given to send. */
    private fun share(activity: MainActivity, viewer: PdfViewerView): Intent {
        val icons = AccountHarness.all(viewer, com.lanrevan.provin.presentation.component.IconView::class.java).filter { it.isShown }
        // The end icon is the shown icon furthest to the right, compared by x location on screen.
        Ui.tap(icons.maxByOrNull { IntArray(2).also { at -> it.getLocationOnScreen(at) }[0] }!!)
        // The intent given to the chooser travels as its EXTRA_INTENT. The !! fails when no
        // activity was started.
        return shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    }

    /**
     * Plays the system DownloadManager (Robolectric's records a request and never fetches it): the
     * app's one request is fetched from the stand-in into its destination and marked successful.
     */
    private fun completeDownload(activity: MainActivity): File {
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        // Exactly one request must be recorded before it is completed.
        assertTrue(AppHarness.settle { downloads.requestCount == 1 })
        // Request ids 0 to 9 are tried and the first recorded one is taken. firstNotNullOf throws
        // when none is found.
        val request = shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) })
        val file = File(request.destination.path!!)
        file.parentFile!!.mkdirs()
        // Fetches the request's URI into its destination path, creating the folders first, since
        // nothing else writes this file.
        file.writeBytes(URL(request.uri.toString()).readBytes())
        // Marking the request successful lets the app's download check see it as finished.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        return file
    }

    /**
     * As on a device, the public Downloads folder lies in the external storage (Robolectric keeps them apart), at one path
     * in every test (FileProvider keeps the first root it resolves for the JVM's life).
     */
    private fun deviceStorage() {
        // A relative path under target, made absolute, so every test in the JVM gets the same
        // folder.
        val storage = File("target/device-storage").absoluteFile.apply { mkdirs() }.toPath()
        // The external storage and the public directories point at the same folder, so Downloads
        // lies inside external storage.
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
    }

    /** Answers the screen's file chooser with content://pdfs/[name]. */
    private fun pick(activity: MainActivity, picker: View, name: String) {
        Ui.tap(picker)
        // The picker's started-for-result request. Its intent is answered with RESULT_OK and the
        // content URI as data.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pdfs/$name")))
        AppHarness.settle(500)
    }

    /** Two PDFs: big.pdf reports 11 MB, lab.pdf is a small file. */
    class Pdfs : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
                // Each query returns one row. The name is the URI's last segment, and the size is
                // 11,000,000 for big.pdf and 20 for any other name.
                addRow(arrayOf(uri.lastPathSegment, if (uri.lastPathSegment == "big.pdf") 11_000_000L else 20L))
            }
        /**
         * Any URI opens a new temp file holding a short PDF text, read-only.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
            File.createTempFile("lab", ".pdf").apply { writeText("%PDF-1.4 lab result") }, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "application/pdf"
        /**
         * Changes are not supported: insert returns null, and delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun anUploadsDetailOpensItsServedResultInThePdfViewer() {
        deviceStorage()
        val activity = home()
        val root = activity.window.decorView
        val pdf = "%PDF-1.4 thyroid result".toByteArray()
        // The PDF bytes go up Base64-encoded inside the JSON. The upload id from data.id is then
        // used in the submit call, the detail's code and the file URL.
        val id = JsonParser.parseString(AccountHarness.post("user/upload/bloodtest", token(), """{"file":"${Base64.getEncoder().encodeToString(pdf)}"}"""))
            .asJsonObject.getAsJsonObject("data").get("id").asInt
        AccountHarness.post("user/upload/bloodtest/submit", token(), """{"uploadId":$id,"name":"Thyroid panel"}""")
        bloodHistory(activity)
        Ui.tapText(root, "Uploaded list")
        assertTrue(AppHarness.settle { Ui.sees(root, "Thyroid panel") })

        // The upload's row opens its detail: name, code and its file's button
        Ui.tapText(root, "Thyroid panel")
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.uploadDetailFragment && Ui.sees(root, "View File") })
        Ui.seenText(root, "Thyroid panel")
        // The detail's code is the localized order-code label followed by UP- and the upload id.
        Ui.seenText(root, "${Strings.orderCodeLabel()}: UP-$id")
        AppHarness.show(activity, "blood-upload-detail")

        // View File opens the PDF viewer on the served file, downloaded into Downloads
        Ui.tapText(root, "View File")
        assertTrue(AppHarness.settle { AppHarness.destination(activity) == R.id.pdfViewerFragment })
        completeDownload(activity)
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        // The download request's URI is the server's base URL plus files/upload/<id>.pdf.
        assertEquals(AppHarness.server.baseUrl() + "files/upload/$id.pdf", shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) }).uri.toString())
        val viewer = AccountHarness.find<PdfViewerView>(root)!!
        assertTrue(AppHarness.settle { viewer.pdfView.file != null && viewer.pdfView.isShown })
        // The viewer's file holds exactly the uploaded bytes, so it is the served file.
        assertTrue(pdf.contentEquals(viewer.pdfView.file.readBytes()))
        AppHarness.show(activity, "blood-upload-pdf")

        // Share (the bar's end icon) hands the file to the chooser
        val shared = share(activity, viewer).getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(pdf.contentEquals(activity.contentResolver.openInputStream(shared)!!.readBytes()))
    }
}
