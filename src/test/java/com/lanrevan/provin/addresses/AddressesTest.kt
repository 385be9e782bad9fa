/*
 * Drives the address screens by taps, through small helpers. myAddresses opens the list from the
 * profile, sheet() waits for the New Address sheet on the top window, and type, pick and reveal
 * fill fields after scrolling them into view. save taps the form's last rounded button, and card
 * finds a shown contact card by its name. Server state is read with addresses() as raw JSON text,
 * so the checks are plain substring or regex matches. Koin is stopped after each test.
 */
package com.lanrevan.provin.addresses

import android.view.View
import app.order.view.ContactCard
import app.prefs.SessionStore
import app.ui.card.AmountInputField
import com.lanrevan.provin.account.ProfileRoute
import com.lanrevan.provin.addresses.AccountHarness.all
import com.lanrevan.provin.app.AppHarness
import com.lanrevan.provin.app.Ui
import com.lanrevan.provin.presentation.ui.screen.MainActivity
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.NewAddressBottomSheetDialogView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * From the app's start by taps: Profile > My Addresses > the New Address sheet. A wrong phone is refused, an
 * address in Kuwait and one abroad (Qatar, Doha) are saved, one is edited and one removed after the confirm.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddressesTest {
    /**
     * Without this, the next test's app start would find Koin already running.
     */
    @After fun tearDown() = stopKoin()

    /**
     * The `!!` requires a signed-in session; the body is returned as text for substring checks.
     */
    private fun addresses() = AccountHarness.get("user/address",
        GlobalContext.get().get<SessionStore>().getToken()!!.accessToken)

    private fun myAddresses(email: String): MainActivity {
        val activity = ProfileRoute.profile(email)
        ProfileRoute.scrollAndTap(activity.window.decorView, "My Addresses")
        check(AppHarness.settle { Ui.sees(activity.window.decorView, "Addresses") })
        return activity
    }

    private fun sheet(): NewAddressBottomSheetDialogView {
        // The check fails if no sheet appears on the top window within settle's default 15
        // seconds.
        check(AppHarness.settle { AccountHarness.find<NewAddressBottomSheetDialogView>(ProfileRoute.top()) != null })
        return AccountHarness.find(ProfileRoute.top())!!
    }

    private fun type(field: AmountInputField, text: String) {
        reveal(field)
        Ui.type(field.inputEditText, text)
    }

    /** Scrolls the sheet's form so that [view] lies in its window. */
    private fun reveal(view: View) {
        val form = sheet().contentView2
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val formAt = IntArray(2).also { form.getLocationInWindow(it) }
        // This puts the view a third of the way down the form. Example: view at y 900, form at y
        // 100, height 600: it scrolls by 900-100-200 = 600.
        form.scrollBy(0, at[1] - formAt[1] - form.height / 3)
        AppHarness.settle(300)
    }

    /** Taps a picker field of the sheet, then [names] in the lists it opens; back on the sheet. */
    private fun pick(field: AmountInputField, vararg names: String) {
        reveal(field)
        Ui.tap(field.inputEditText)
        // Each name waits for a sheet that lists it, taps it, then settles, so later names are
        // picked in lists opened by earlier ones.
        names.forEach { ProfileRoute.sheetWith(it); Ui.tapText(ProfileRoute.top(), it); AppHarness.settle(300) }
        check(AppHarness.settle { AccountHarness.find<NewAddressBottomSheetDialogView>(ProfileRoute.top()) != null }) {
            // On failure, the message lists the top window's texts.
            AppHarness.visibleTexts(ProfileRoute.top()).toString() }
    }

    private fun save() {
        val form = sheet().contentView2
        // The form's last rounded button is taken as its save button.
        val button = all(form, ProvinButton.RoundedButton::class.java).last()
        reveal(button)
        Ui.tap(button)
        AppHarness.settle(1000)
    }

    private fun card(root: View, name: String): ContactCard {
        // Cards that are not shown are skipped, so only a visible card with that exact name
        // matches.
        check(AppHarness.settle { all(root, ContactCard::class.java).any { it.isShown && it.nameText.text.toString() == name } }) {
            AppHarness.visibleTexts(root).toString() }
        return all(root, ContactCard::class.java).first { it.isShown && it.nameText.text.toString() == name }
    }

    @Test
    fun addressesInKuwaitAndAbroadAreAddedOneEditedOneRemovedAndAWrongPhoneIsRefused() {
        val activity = myAddresses("add@example.com")
        val root = activity.window.decorView
        check(AppHarness.settle { Ui.sees(root, "Add Address") }) { AppHarness.visibleTexts(root).toString() }
        Ui.tapText(root, "Add Address")
        var form = sheet().contentView2
        type(form.nameEditText, "Office")
        pick(form.areaEditText, "Capital", "Sharq")
        type(form.blockEditText, "4")
        type(form.streetEditText, "5")
        type(form.buildingEditText, "6")
        reveal(form.provinPhoneEditText)
        // A three-digit phone is refused: the sheet shows "Invalid value", stays open, and nothing
        // reaches the server.
        Ui.type(form.provinPhoneEditText.editText, "123")
        save()
        Ui.seenText(ProfileRoute.top(), "Invalid value")
        assertFalse(addresses().contains("\"Office\""))

        // The same form is reused because the refused save left the sheet open.
        Ui.type(form.provinPhoneEditText.editText, "51234567")
        save()
        assertTrue(AppHarness.settle { addresses().contains("\"Office\"") })
        Ui.seen(card(root, "Office").addressText)

        // Abroad: Qatar picked in the country list, Doha in its cities.
        Ui.tapText(root, "New Address")
        form = sheet().contentView2
        pick(form.countryEditText, "Qatar")
        AppHarness.show(activity, "address-abroad")
        type(form.nameEditText, "Hotel")
        type(form.receivedEditText, "Sam Lee")
        pick(form.citiesEditText, "Doha")
        type(form.blockEditText, "7")
        type(form.streetEditText, "Corniche")
        type(form.buildingEditText, "9")
        reveal(form.provinPhoneEditText)
        Ui.type(form.provinPhoneEditText.editText, "51234568")
        save()
        assertTrue(AppHarness.settle { addresses().contains("Doha") })

        Ui.tap(card(root, "Office").editIcon)
        form = sheet().contentView2
        type(form.streetEditText, "15")
        save()
        // The server's JSON must now hold the edited street, and the card text must follow it.
        assertTrue(AppHarness.settle { addresses().contains("\"street\":\"15\"") })
        assertTrue(AppHarness.settle { card(root, "Office").addressText.text.contains("Street 15") })
        Ui.seen(card(root, "Office").addressText)

        Ui.tap(card(root, "Office").deleteIcon)
        ProfileRoute.tapButton(ProfileRoute.sheetWith("Delete"), "Delete")
        assertTrue(AppHarness.settle { !addresses().contains("\"Office\"") })
        card(root, "Sam Lee")
        AppHarness.show(activity, "addresses")

        // the phone turned while the abroad address is edited: the sheet comes back as that address's edit, and saves it
        Ui.tap(card(root, "Sam Lee").editIcon)
        sheet()
        // Recreating the activity stands in for a turned phone; the form is then fetched again,
        // since the old view belongs to the destroyed activity.
        activity.recreate()
        form = sheet().contentView2
        assertEquals("Sam Lee", form.nameEditText.inputEditText.text.toString())
        type(form.streetEditText, "Corniche 2")
        save()
        assertTrue(AppHarness.settle { addresses().contains("Corniche 2") })
        // Exactly one "street" key means one address is left: the deleted one is gone, and the
        // edit after recreation did not add a copy.
        assertEquals(1, Regex("\"street\"").findAll(addresses()).count())
    }
}
