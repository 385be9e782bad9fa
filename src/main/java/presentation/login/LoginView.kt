/*
 * Builds a sign-in screen on top of a dismissable state screen, and the whole view tree is
 * assembled once in the init block. A vertical list sits inside a ScrollView, which sits inside a
 * FrameLayout handed to setContentView. The list holds the email and password fields, a
 * forgot-password link, the sign-in button, the social login row, a sign-up row and an optional
 * guest section. Each tap is forwarded to one of the constructor callbacks. Sign-in reads the two
 * fields' text only at click time, and showOr decides whether the "OR" label and the guest button
 * take up space at all.
 */
package presentation.login

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens.dp
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.login2.LoginButtonsView
import app.ui.state.LinearLayouts
import localization.Strings
import app.ui.text.TextStyler
import app.ui.FieldRule
import app.ui.card.AmountInputField
import app.ui.card.ContentScreen
import app.ui.card.CounterTextView

@SuppressLint("ViewConstructor")
class LoginView constructor(
    context: Context,
    onDismiss: () -> Unit,
    showOr: Boolean,
    private val onClose: () -> Unit,
    private val onSignUp: () -> Unit,
    private val onForgotPassword: () -> Unit,
    private val onSignIn: (email: String, password: String) -> Unit,
    private val onSocialSignIn: () -> Unit,
    private val onSocialError: () -> Unit,
    private val retryAction: () -> Unit
) : ContentScreen.StateScreen.DismissableStateScreen(context, onDismiss, showsDoneAction = true) {

    /**
     * Hands the base state screen the constructor's retryAction callback unchanged.
     */
    override fun getRetryAction() = retryAction

    /**
     * Both fields are assigned in init and read again by the sign-in click listener, so they must
     * be created before that listener can fire.
     */
    private val emailField: AmountInputField
    private val passwordField: AmountInputField
    private val contentLayout: LinearLayout

    init {

        val defaultPadding = dp(20)
        // A quarter of defaultPadding using integer division; for example, if dp(20) is 60 px,
        // this gives 15 px and largePadding gives 120 px.
        val smallPadding = dp(20) / 2 / 2
        val largePadding = dp(20) * 2
        val staticButtonHeight = dp(55)

        // The screen itself is a LinearLayout, so setting vertical orientation stacks the action
        // bar and the content set later.
        orientation = LinearLayout.VERTICAL

        actionBar.setTitle(Strings.localize("Welcome Back!"))
        actionBar.setTypographyTitle(Typography.B24)
        actionBar.setTitleColor(ColorPalette.orange)

        // The FrameLayout only wraps the ScrollView, and it is what setContentView receives at the
        // end of init.
        val group: ViewGroup = FrameLayout(context)
        val scrollView = ScrollView(context)
        val layout = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)
        layout.addView(
            CounterTextView(context).apply {
                text = Strings.localize("Sign In")
                TextStyles.applyTypography(this, Typography.B18)
            }, LinearLayoutParams.LayoutParamsFactory.matchWidth().also { Margins.set(it, defaultPadding, 0, defaultPadding, defaultPadding) }
        )
        emailField = AmountInputField(context, hint = Strings.emailHint(), inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, rule = FieldRule.Required(FieldRule.ValidationRule.Numeric)).apply {
            refresh()
        }
        layout.addView(emailField, LinearLayoutParams.LayoutParamsFactory.matchWidth().also { Margins.set(it, defaultPadding, 0, defaultPadding, smallPadding) })
        // The password field hides its input and then refreshes, in the same order as the email
        // field's single refresh call.
        passwordField = AmountInputField(context, hint = Strings.localize("Password"), inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, rule = FieldRule.Required(FieldRule.ValidationRule.Password())).apply {
            hidePassword()
            refresh()
        }
        layout.addView(passwordField, LinearLayoutParams.LayoutParamsFactory.matchWidth().also { Margins.set(it, defaultPadding, 0, defaultPadding, smallPadding) })
        layout.addView(CounterTextView(context).apply {
            setText(Strings.localize("Forgot password?"))
            TextStyler.applyTextColor(this, ColorPalette.orange)
            setOnClickListener { onForgotPassword() }
        }, LinearLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            // END gravity right-aligns this wrap-content link inside the vertical list, or
            // left-aligns it in right-to-left layouts.
            it.gravity = Gravity.END
            Margins.set(it, defaultPadding, 0, defaultPadding, defaultPadding)
        })
        // sign in button
        layout.addView(ProvinButton.RoundedButton(context).apply {
            setText(Strings.localize("Sign In"))
            setPaddingRelative(defaultPadding, 0, defaultPadding, 0)
            // The field values are read when the button is tapped, so the callback gets whatever
            // text is current at that moment.
            setOnClickListener { onSignIn(emailField.getString(), passwordField.getString()) }
        }, LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, staticButtonHeight).also { Margins.set(it, defaultPadding, largePadding, defaultPadding, defaultPadding) })
        layout.addView(LoginButtonsView(context, onSocialSignIn, onSocialError), LinearLayoutParams.LayoutParamsFactory.matchWidth().also { Margins.set(it, defaultPadding) })
        // A horizontal row holding the prompt and the "Create account" link, centred as one unit
        // by the gravity on its own params.
        layout.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(CounterTextView(context).apply {
                text = Strings.localize("Don’t Have An Account?")
                TextStyles.applyTypography(this, Typography.B14)
            }, LinearLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { Margins.set(it, defaultPadding, 0, 0, defaultPadding) })
            addView(CounterTextView(context).apply {
                text = Strings.localize("Create account")
                TextStyles.applyTypography(this, Typography.B14)
                TextStyler.applyTextColor(this, ColorPalette.orange)
                setOnClickListener { onSignUp() }
            }, LinearLayoutParams.LayoutParamsFactory.wrapContent().also { Margins.set(it, dp(5), 0, defaultPadding, defaultPadding) })
        }, LinearLayoutParams.LayoutParamsFactory.wrapContent().apply { gravity = Gravity.CENTER })
        layout.addView(CounterTextView(context).apply {
            // GONE, not INVISIBLE, so when showOr is false the label leaves no gap in the list.
            visibility = if(showOr) VISIBLE else GONE
            TextStyles.applyTypography(this, Typography.B16)
            text = Strings.localize("OR")
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }, LinearLayoutParams.LayoutParamsFactory.matchWidth().also { Margins.set(it, defaultPadding, 0, defaultPadding, 0) })
        // continue as guest button
        layout.addView(ProvinIconButton(context).apply {
            // Uses the same showOr switch as the "OR" label, so the two always appear or vanish
            // together.
            visibility = if(showOr) VISIBLE else GONE
            setText(Strings.localize("Guest Checkout"))
            setTextColor(ColorPalette.orange)
            setTypography(Typography.B16)
            setPadding(dp(10), dp(10), dp(10), dp(10))
            elevation = dp(10).toFloat()
            // A rounded light-smoke background with a 1 dp stroke set through the builder's spec
            // before build() is called.
            background = ShapeBuilder(this.context).apply {
                cornerRadius(dp(12))
                solidColor(ColorPalette.lightSmoke)
                spec.strokeWidth = dp(1)
            }.build()
            // The guest button calls onClose.
            setOnClickListener { onClose() }
        }, LinearLayoutParams.LayoutParamsFactory.matchWidth().also { Margins.set(it, defaultPadding) })
        contentLayout = layout
        // Nesting order: list into ScrollView, ScrollView into FrameLayout, FrameLayout into the
        // screen.
        scrollView.addView(contentLayout, FrameParams.FrameParamsFactory.matchParent())
        group.addView(scrollView, FrameParams.FrameParamsFactory.matchParent())
        setContentView(group)
    }
}
