package com.lanrevan.provin.addresses

import androidx.navigation.findNavController
import app.order.view.ContactCard
import app.prefs.SessionStore
import app.ui.card.AmountInputField
import com.google.gson.JsonParser
import com.lanrevan.provin.R
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.addresses.AccountHarness.find
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.addaddress.addresses.AddressesView
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.NewAddressBottomSheetDialogView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import localization.Strings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** J25 address list and delete; J26 the add-address sheet's required fields, then a saved address. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddressesTest {
    @Before fun fresh() = AccountHarness.freshResources()
    @After fun tearDown() = stopKoin()

    private fun token() = GlobalContext.get().get<SessionStore>().getToken()!!.accessToken
    private fun get(path: String) = (URL(AppHarness.server.baseUrl() + path).openConnection() as HttpURLConnection)
        .apply { setRequestProperty("x-token", token()) }.inputStream.bufferedReader().use { it.readText() }
    private fun subAreaId() = JsonParser.parseString(get("area")).asJsonObject.getAsJsonObject("data")
        .getAsJsonArray("items")[0].asJsonObject.getAsJsonArray("items")[0].asJsonObject.get("id").asInt

    private fun openAddresses(email: String, served: Boolean): MainActivity {
        val activity = AccountHarness.loggedIn(AppHarness.launchMain(R.id.selectLanguageFragment), email)
        if (served) AccountHarness.post("user/address/new", token(),
            """{"receiver_name":"Home","phone":"+96551234567","area":${subAreaId()},"block":"1","street":"2","building":"3"}""")
        activity.findNavController(R.id.root_view_container).navigate(R.id.addressesFragment)
        return activity
    }

    @Test
    fun aServedAddressIsListedAndRemovedAfterConfirm() {
        val activity = openAddresses("list@example.com", true)
        assertTrue(AppHarness.settle { find<ContactCard>(activity.window.decorView)?.nameText?.text == "Home" })

        find<ContactCard>(activity.window.decorView)!!.deleteIcon.performClick()
        assertTrue(AppHarness.settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        all(ShadowDialog.getLatestDialog().window!!.decorView, ProvinButton.RoundedButton::class.java)
            .first { it.text == Strings.localize("Delete") }.performClick()
        assertTrue(AppHarness.settle { !get("user/address").contains("\"Home\"") })
    }

    @Test
    fun theSheetRequiresItsFieldsThenSavesTheAddress() {
        val activity = openAddresses("add@example.com", false)
        assertTrue(AppHarness.settle { find<AddressesView>(activity.window.decorView)?.emptyView?.isShown == true })
        all(activity.window.decorView, ProvinButton::class.java).first { it.isShown }.performClick()
        assertTrue(AppHarness.settle { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find<NewAddressBottomSheetDialogView>(it) } != null })
        val sheet = find<NewAddressBottomSheetDialogView>(ShadowDialog.getLatestDialog().window!!.decorView)!!
        val form = sheet.contentView2
        val save = all(form, ProvinButton.RoundedButton::class.java).last()

        save.performClick()
        AppHarness.settle(1000)
        assertTrue(form.nameEditText.hasError && form.blockEditText.hasError && form.streetEditText.hasError)
        assertFalse(get("user/address").contains("\"id\""))

        listOf(form.nameEditText to "Office", form.blockEditText to "4", form.streetEditText to "5", form.buildingEditText to "6")
            .forEach { (field, text) -> field.setText(text) }
        form.provinPhoneEditText.editText.setText("51234567")
        sheet.setAreaId(subAreaId())
        save.performClick()
        assertTrue(AppHarness.settle { get("user/address").contains("\"Office\"") })
        assertEquals(0, all(form, AmountInputField::class.java).count { it.hasError })
    }
}
