/*
 * The whole sheet is built in the constructor. Three input fields, a terms-and-privacy line, the
 * create button, the social login buttons and a login link are stacked in one vertical layout.
 * That layout goes inside a ScrollView, which sits inside a FrameLayout that becomes the screen's
 * content. The create button passes the fields' current strings straight to onCreateAccount. The
 * three fields are public properties, so other code can reach them once the view exists.
 */
package app.signup

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import app.login2.LoginButtonsView
import app.theme.colors.ColorPalette
import app.ui.FieldRule
import app.ui.card.AmountInputField
import app.ui.card.ContentScreen
import app.ui.card.CounterTextView
import app.ui.state.LinearLayouts
import app.ui.text.TextStyler
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens.dp
import localization.Strings
import margins.Margins
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams

/**
 * The create-account sheet: name, email and password, the Google and Facebook buttons, the terms
 * and privacy links and a way back to login. onCreateAccount gets name, email and password.
 */
@SuppressLint("ViewConstructor")
class SignUpView(
    context: Context,
    onBackPressed: () -> Unit,
    onGoogleClick: () -> Unit,
    onFacebookClick: () -> Unit,
    onTermConditionClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onCreateAccount: (name: String, email: String, password: String) -> Unit,
    onLogin: () -> Unit
) : ContentScreen.StateScreen.DismissableStateScreen(context, onBackPressed) {

    /**
     * Retry is a no-op on this screen.
     */
    override fun getRetryAction(): () -> Unit = {}

    val nameField: AmountInputField
    val emailField: AmountInputField
    val passwordField: AmountInputField

    init {
        val padding = dp(20)
        // A quarter of 20 dp, used as the gap below each field. At 3x density, 60 px becomes 15
        // px.
        val smallPadding = dp(20) / 2 / 2
        orientation = LinearLayout.VERTICAL
        actionBar.setTitle(Strings.localize("Create account"))
        actionBar.setTypographyTitle(Typography.B24)
        actionBar.setTitleColor(ColorPalette.orange)

        val layout = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)
        nameField = AmountInputField(context, hint = Strings.localize("Name"), inputType = InputType.TYPE_CLASS_TEXT,
            rule = FieldRule.Required(FieldRule.ValidationRule.Name(true)))
        emailField = AmountInputField(context, hint = Strings.emailHint(), inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            rule = FieldRule.Required(FieldRule.ValidationRule.Numeric))
        passwordField = AmountInputField(context, hint = Strings.localize("Password"),
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
            rule = FieldRule.Required(FieldRule.ValidationRule.Password())).apply { hidePassword() }
        // refresh runs on each field before it is added. The order of this list is the order of
        // the fields on screen.
        for (field in listOf(nameField, emailField, passwordField)) {
            field.refresh()
            // Each field gets 20 dp on both sides, nothing above and the small gap below.
            layout.addView(field, LinearLayoutParams.LayoutParamsFactory.matchWidth().also { Margins.set(it, padding, 0, padding, smallPadding) })
        }
        layout.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // The two links share one line, with a plain " & " text between them.
            addView(link(Strings.localize("Terms & Conditions"), onTermConditionClick))
            addView(CounterTextView(context).apply { text = " & " })
            addView(link(Strings.localize("Privacy Policy"), onPrivacyPolicyClick))
        }, LinearLayoutParams.LayoutParamsFactory.wrapContent().also { Margins.set(it, padding, 0, padding, padding) })
        layout.addView(ProvinButton.RoundedButton(context).apply {
            setText(Strings.localize("Create account"))
            // The fields are read when the button is tapped, so onCreateAccount gets whatever they
            // hold at that moment.
            setOnClickListener { onCreateAccount(nameField.getString(), emailField.getString(), passwordField.getString()) }
        }, LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(55)).also { Margins.set(it, padding, padding, padding, padding) })
        layout.addView(LoginButtonsView(context, onGoogleClick, onFacebookClick),
            LinearLayoutParams.LayoutParamsFactory.matchWidth().also { Margins.set(it, padding) })
        layout.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(CounterTextView(context).apply {
                text = Strings.localize("Already have an account?")
                TextStyles.applyTypography(this, Typography.B14)
            })
            // The Login link starts 5 dp after the question text.
            addView(link(Strings.localize("Login"), onLogin), LinearLayoutParams.LayoutParamsFactory.wrapContent().also { Margins.set(it, dp(5), 0, 0, 0) })
        }, LinearLayoutParams.LayoutParamsFactory.wrapContent().apply { gravity = Gravity.CENTER; bottomMargin = padding })

        // The ScrollView lets the form scroll when its content is taller than the sheet.
        val scrollView = ScrollView(context)
        scrollView.addView(layout, FrameParams.FrameParamsFactory.matchParent())
        val group = FrameLayout(context)
        group.addView(scrollView, FrameParams.FrameParamsFactory.matchParent())
        setContentView(group)
    }

    /**
     * Shared builder for the clickable orange B14 texts used for terms, privacy and login; a tap
     * runs the given callback.
     */
    private fun link(text: String, onClick: () -> Unit) = CounterTextView(context).apply {
        this.text = text
        TextStyles.applyTypography(this, Typography.B14)
        TextStyler.applyTextColor(this, ColorPalette.orange)
        setOnClickListener { onClick() }
    }
}
