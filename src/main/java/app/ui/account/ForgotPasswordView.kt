/*
 * Builds a dismissable sheet that asks for an email address and passes it to the caller. The init
 * block stacks a title, an explanation, an email field and a send button in one vertical column,
 * and that column becomes the screen's content. The send button hands the field's text to
 * onSendClick without checking it here.
 */
package app.ui.account

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout

import margins.Margins
import app.ui.text.TextStyles

import app.ui.state.LinearLayouts

import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography

import dimens.Dimens.dp

import android.text.InputType
import app.ui.FieldRule

import ui.listeners.LinearLayoutParams as LinearParams

import localization.Strings
import localization.translate

import app.ui.card.AmountInputField
import app.ui.card.ContentScreen
import app.ui.card.CounterTextView

@SuppressLint("ViewConstructor")
class ForgotPasswordView(
    context: Context,
    onDismiss: () -> Unit,
    val onSendClick: (email: String) -> Unit,
    private val onTrack: () -> Unit,
) : ContentScreen.StateScreen.DismissableStateScreen(context, onDismiss) {
    /**
     * The base screen asks for a retry action; this returns the onTrack callback unchanged, so a
     * retry runs whatever the caller supplied.
     */
    override fun getRetryAction() = onTrack

    val emailInput: AmountInputField
    val container: LinearLayout

    init {
        // The same 20dp value sets the side margins of every child, the bottom gap under both
        // texts, the top gap above the button and the button's inner side padding.
        val horizontalPadding = dp(20)
        // The input and the button share this height so they line up as equal rows.
        val fieldHeight = dp(55)
        val column = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)
        column.addView(
            CounterTextView(context).apply {
                text = "Forgot Password".translate()
                TextStyles.applyTypography(this, Typography.B18)
            }, LinearParams.matchWidth().apply {
                Margins.set(this, horizontalPadding, 0, horizontalPadding, horizontalPadding)
            }
        )
        column.addView(
            CounterTextView(context).apply {
                text =
                    "Enter the  email associated whit your account and we’ll send an email whit instructions to reset your password."
                        .translate()
                TextStyles.applyTypography(this, Typography.R12)
            }, LinearParams.matchWidth().apply {
                Margins.set(this, horizontalPadding, 0, horizontalPadding, horizontalPadding)
            }
        )
        // The input type joins the text class with the email-address variation flag; the field is
        // marked required with the Alpha rule.
        emailInput = AmountInputField(
            context,
            Strings.emailHint(),
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            FieldRule.Required(FieldRule.ValidationRule.Alpha)
        )
        column.addView(
            emailInput, LinearParams(MATCH_PARENT, fieldHeight).apply {
                Margins.set(this, horizontalPadding)
            }
        )
        column.addView(
            ProvinButton.RoundedButton(context).apply {
                setText("Send".translate())
                setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
                // The text is read when the button is clicked, so the latest typed value is sent.
                setOnClickListener { onSendClick(emailInput.getString()) }
            }, LinearParams(MATCH_PARENT, fieldHeight).apply {
                Margins.set(this, horizontalPadding, horizontalPadding, horizontalPadding, 0)
            }
        )
        // Both vals must be assigned in init; the column is stored before it is installed as the
        // content view.
        container = column
        setContentView(container)
    }
}
