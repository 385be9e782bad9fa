/*
 * Checks form validation on three input fields gathered in a layout, one of them nested a level
 * deeper, and runs validateFields through a failing state, a corrected one and a passing one.
 */
package com.lanrevan.provin.toolkit

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import app.BaseApplication
import app.ui.FieldRule
import app.ui.card.AmountInputField
import app.ui.card.ViewTree
import com.lanrevan.provin.app.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FormValidationTest {

    /** An empty required field fails the form and shows its error; the e-mail rule checks the address. */
    @Test
    fun formCheckShowsErrorsOfBrokenRules() {
        AppHarness.start()
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // The test runs under a plain Application, so BaseApplication's static context and
        // main-thread handler are filled in by hand before any field is built.
        BaseApplication.appContext = context
        BaseApplication.mainHandler = Handler(Looper.getMainLooper())
        val name = AmountInputField(context, rule = FieldRule.Required(FieldRule.ValidationRule.Alpha))
        val email = AmountInputField(context, rule = FieldRule.Required(FieldRule.ValidationRule.Numeric))
        // note has no rule and stays empty, yet the form passes at the end, so a field without a
        // rule does not fail it.
        val note = AmountInputField(context)
        val form = LinearLayout(context).apply {
            // name sits inside an inner layout, so its error showing below means validateFields
            // reaches nested groups, not only direct children.
            addView(LinearLayout(context).apply { addView(name) })
            addView(email)
            addView(note)
        }

        email.setText("someone@example.com")
        assertFalse(ViewTree.validateFields(form))
        assertEquals(View.VISIBLE, name.errorLabel.visibility)
        assertTrue(name.errorLabel.text.isNotEmpty())
        assertNull(email.validationError())

        name.setText("Sam Lee")
        email.setText("someone@example")
        assertFalse(ViewTree.validateFields(form))
        assertTrue(email.errorLabel.text.isNotEmpty())

        email.setText("someone@example.com")
        assertTrue(ViewTree.validateFields(form))
        // A passing check also clears the error text that the first failure left on name.
        assertTrue(name.errorLabel.text.isEmpty())
    }
}
