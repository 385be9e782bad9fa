package app.ui.account

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout

import margins.Margins
import app.ui.text.TextStyles

import base.Layouts

import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography

import dimens.toDp

import input.InputSpec

import ui.listeners.LinearParams

import strings.emailHint
import localization.translate

import widget.Input
import widget.Label
import widget.Screen

/**
 * Lint is suppressed because the constructor takes callbacks, so this view can't be inflated from
 * XML.
 */
@SuppressLint("ViewConstructor")
class ForgotPasswordView(
    context: Context,
    onBackButtonPressed: () -> Unit,
    val onSend: (email: String) -> Unit,
    override val retryAction: () -> Unit,
) : Screen.Page.CanPressNextScreen(context, onBackButtonPressed, backButton = true) {
    val emailInput: Input
    val container: LinearLayout

    init {
        // The same 20dp value serves as side inset and as the gap between rows.
        val horizontalPadding = 20.toDp
        // The input and the Send button share this height, so both rows come out equal.
        val fieldHeight = 55.toDp
        val column = Layouts.linear(context, LinearLayout.VERTICAL)
        column.addView(
            Label(getContext()).apply {
                text = "Forgot Password".translate()
                TextStyles.applyTypography(this, Typography.B18)
            }, LinearParams.matchWidth().apply {
                Margins.set(this, horizontalPadding, 0, horizontalPadding, horizontalPadding)
            }
        )
        column.addView(
            Label(getContext()).apply {
                text =
                    "Enter the  email associated whit your account and we’ll send an email whit instructions to reset your password."
                        .translate()
                TextStyles.applyTypography(this, Typography.R12)
            }, LinearParams.matchWidth().apply {
                Margins.set(this, horizontalPadding, 0, horizontalPadding, horizontalPadding)
            }
        )
        // 32 is the e-mail address text variation
        emailInput = Input(
            getContext(),
            emailHint(),
            32,
            InputSpec.Typed(InputSpec.Kind.Email)
        ).apply {
            required()
        }
        column.addView(
            emailInput, LinearParams(MATCH_PARENT, fieldHeight).apply {
                Margins.set(this, horizontalPadding)
            }
        )
        column.addView(
            ProvinButton.Primary(getContext()).apply {
                setText("Send".translate())
                setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
                // The email is read when the button is clicked, so it is whatever was typed by
                // then.
                setOnClickListener { onSend(emailInput.text) }
            }, LinearParams(MATCH_PARENT, fieldHeight).apply {
                Margins.set(this, horizontalPadding, horizontalPadding, horizontalPadding, 0)
            }
        )
        // The column is kept as container so it can be reached after construction.
        container = column
        setContentView(container)
    }
}
