/*
 * Builds a guest sign-in form: a title, a name field, an email field, a continue button and a row
 * offering to log in instead, all stacked in one layout inside a scroll view. The three
 * constructor callbacks carry every outcome out of the view. The continue button hands the typed
 * field texts to requestLogin, the orange Login text calls close, and retry is exposed as the
 * screen's retry action. The view keeps no login state of its own beyond the two input fields.
 */
package app.login

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import margins.Margins
import app.ui.text.TextStyles
import app.ui.ClickDebouncer
import localization.Strings as Localizer
import app.ui.FieldRule
import app.ui.card.AmountInputField
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import app.ui.state.LinearLayouts
import app.views.ViewColors
import app.theme.colors.ColorPalette
import dimens.Dimens
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography

@SuppressLint("ViewConstructor")
class GuestLoginView(
    context: Context,
    val retry: () -> Unit,
    val close: () -> Unit,
    val requestLogin: (String, String) -> Unit,
) : ContentScreen.StateScreen.DismissableStateScreen(context, close) {
    /**
     * The retry action is exactly the lambda passed in, so the base screen's retry handling runs
     * the caller's code directly.
     */
    override fun getRetryAction() = retry

    val nameField: AmountInputField
    val emailField: AmountInputField

    val contentLayout: LinearLayout


    init {
        val PADDING = Dimens.dp(20)
        // Integer division twice gives a quarter of the base padding. If Dimens.dp(20) is 60 px,
        // this is 15, medium is 30, and the button gets 120 above and 300 below.
        val SMALL_PADDING = Dimens.dp(20) / 2 / 2
        val MEDIUM_PADDING = Dimens.dp(20) / 2
        val BUTTON_TOP_MARGIN = Dimens.dp(20) * 2
        val BUTTON_BOTTOM_MARGIN = Dimens.dp(20) * 5
        val BUTTON_HEIGHT = Dimens.dp(55)
        orientation = LinearLayout.VERTICAL
        val group: ViewGroup = LinearLayout(context)
        val scrollView = ScrollView(context)
        // Views nest as group, then scrollView, then this layout, so the whole form can scroll
        // when it is taller than the space it gets. The nesting is only completed at the end of
        // init.
        val layout = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)

        val titleView: TextView = StyledTextView(getContext()).apply {
            text = Localizer.localize("Continue As Guest")
            TextStyles.applyTypography(this, Typography.B18)
        }
        val titleParams = LinearLayoutParams.matchWidth()
        Margins.set(titleParams, PADDING, 0, PADDING, PADDING)
        layout.addView(titleView, titleParams)

        nameField = AmountInputField(
            getContext(),
            Localizer.localize("Name"),
            InputType.TYPE_CLASS_TEXT,
            FieldRule.Required(FieldRule.ValidationRule.Name(true)),
            16
        ).apply { enableClearText() }
        val nameParams = LinearLayoutParams.matchWidth()
        Margins.set(nameParams, PADDING, MEDIUM_PADDING, PADDING, SMALL_PADDING)
        layout.addView(nameField, nameParams)

        emailField = AmountInputField(
            getContext(),
            Localizer.emailLabel(),
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            FieldRule.Required(FieldRule.ValidationRule.Numeric),
        ).apply { enableClearText() }
        val emailParams = LinearLayoutParams.matchWidth()
        Margins.set(emailParams, PADDING, 0, PADDING, 0)
        layout.addView(emailField, emailParams)

        val continueButton = ProvinButton.RoundedButton(getContext()).apply {
            text = Localizer.localize("Continue")
            setPaddingRelative(PADDING, 0, PADDING, 0)
            // The listener reads contentLayout only when clicked. That field is assigned near the
            // end of init, so a click cannot see it unset. The same view is the key handed to
            // ClickDebouncer.
            setOnClickListener {
                // Debounced: clicks rejected by ClickDebouncer are dropped without submitting.
                // Passes email first, then name.
                if (ClickDebouncer.isClickAllowed(contentLayout)) requestLogin(emailField.getText(), nameField.getText())
            }
        }
        val buttonParams = LinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BUTTON_HEIGHT)
        Margins.set(buttonParams, PADDING, BUTTON_TOP_MARGIN, PADDING, BUTTON_BOTTOM_MARGIN)
        layout.addView(continueButton, buttonParams)

        val loginRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        val questionView: TextView = StyledTextView(getContext()).apply {
            text = Localizer.localize("Already have an account?")
            TextStyles.applyTypography(this, Typography.B14)
        }
        val questionParams = LinearLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        Margins.set(questionParams, PADDING, 0, 0, PADDING)
        loginRow.addView(questionView, questionParams)
        val loginView = StyledTextView(getContext()).apply {
            text = Localizer.localize("Login")
            TextStyles.applyTypography(this, Typography.B16)
            ViewColors.setTextColor(this, ColorPalette.orange)
            // Tapping Login only dismisses this screen through close, the same callback the
            // dismissable base screen receives.
            setOnClickListener { close() }
        }
        val loginParams = LinearLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        Margins.set(loginParams, Dimens.dp(5), 0, PADDING, PADDING)
        loginRow.addView(loginView, loginParams)
        val rowParams: LinearLayout.LayoutParams = LinearLayoutParams.wrapContent()
        // Centres the wrap-content login row horizontally within the vertical layout.
        rowParams.gravity = Gravity.CENTER
        layout.addView(loginRow, rowParams)

        contentLayout = layout
        scrollView.addView(contentLayout, FrameParams.matchWidth())
        group.addView(scrollView, LinearLayoutParams.matchParent())
        // Installs the finished tree as the screen's content; everything above only builds it.
        setContentView(group)
    }

    companion object {
        const val defaultValue = 0
    }
}
