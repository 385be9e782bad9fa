/*
 * Builds the wallet balance screen inside a list state screen. The content is a balance card, an
 * amount field, a hint, preset amount chips, a weighted space and a charge button, all inside a
 * scroll view. The public fields are filled and wired by the owning fragment. Tapping a chip
 * writes its amount into the field. The charge button passes the field's current amount to
 * onAmountSelected, and the state screen's retry calls retryCallback.
 */
package com.lanrevan.provin.presentation.ui.screen.wallet.balance

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Space
import margins.Margins
import app.ui.text.TextStyles
import com.lanrevan.provin.presentation.ui.screen.wallet.balance.sub.WalletOptionSelector
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import com.lanrevan.provin.presentation.ui.view.Typography
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import format.formatThreeDecimals
import localization.t
import app.ui.state.LinearLayouts.createLinearLayout
import app.language2.LanguageManager
import ui.listeners.LinearLayoutParams
import ui.listeners.ScrollLayoutParams
import app.ui.text.applyColor as applyTextColor
import app.theme.colors.ColorPalette
import dimens.dp
import app.ui.card.AmountInputField
import app.ui.card.LayeredButtonLayout
import app.ui.card.ContentScreen.StateScreen
import app.ui.card.StyledTextView

@SuppressLint("ViewConstructor")
class WalletBalanceView(
    context: Context,
    localizationManager: LanguageManager,
    private val onAmountSelected: (Double) -> Unit,
    private val retryCallback: () -> Unit,
) : StateScreen.ListStateScreen(context, localizationManager) {

    /**
     * Handed by the fragment to the amount field's AmountFilter.
     */
    val maxLines: Int = 3
    val balanceText: StyledTextView
    val optionSelector: WalletOptionSelector
    val amountInput: AmountInputField
    val chargeButton: LayeredButtonLayout

    init {
        val walletLabel = ProvinIconButton(context).apply {
            setText("Your Balance".t())
            setIcon("wallet")
            setIconSize(25.dp)
            setIconColor(ColorPalette.shadowBlack)
            setTypography(Typography.M12)
            setTextColor(ColorPalette.shadowBlack)
        }

        balanceText = StyledTextView(context).apply {
            applyTextColor(ColorPalette.shadowBlack)
            TextStyles.applyTypography(this, Typography.B24)
        }

        // The lambda uses amountInput, which is assigned further down; this works only because it
        // runs on a chip tap, after init has finished.
        optionSelector = WalletOptionSelector(context) { amount ->
            amountInput.setText(amount.formatThreeDecimals())
            // Moves the cursor to the end of the written amount, so a five-character text puts it
            // at 5; 4 is used only when the text is unavailable.
            amountInput.editText?.run { setSelection((amountInput.editText?.text?.length) ?: 4) }
        }

        // The number class with the decimal flag allows digits and a decimal point but no sign.
        amountInput = AmountInputField(
            context,
            "Amount(KD)".t(),
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
        )

        val amountHintText = StyledTextView(context).apply {
            gravity = Gravity.START
            text = "Enter or choose an amount to charge.".t()
            applyTextColor(ColorPalette.textGray)
        }

        chargeButton = LayeredButtonLayout(context).apply {
            // Stays disabled until the fragment's amount filter reports a valid amount.
            isEnabled = false
            buttonTitle = "Charge".t()
            // Reads the amount at click time, so it matches what is in the field.
            setOnButtonClickListener { onAmountSelected(amountInput.amount) }
        }

        actionBar.visibility = View.GONE
        // Null turns off animated layout changes when the state screen switches between its
        // states.
        viewSwitcherFrame.layoutTransition = null

        // Fill viewport stretches short content to the full height, so the weighted space can take
        // the spare room; taller content scrolls instead.
        val scrollView = ScrollView(context).apply { isFillViewport = true }
        val content = createLinearLayout(context, LinearLayout.VERTICAL)

        // Card with the "Your Balance" label and the balance amount
        val balanceCard = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            background = ShapeBuilder(context).apply {
                solidColor(ColorPalette.cardBackground)
                cornerRadius(8.dp)
            }.build()
            val padding = 20.dp
            setPadding(padding, padding, padding, padding)
            addView(walletLabel, LinearLayoutParams.wrap())
            addView(balanceText, LinearLayoutParams.wrap().also { Margins.set(it, 0, 12.dp, 0, 0) })
        }

        content.addView(balanceCard, LinearLayoutParams.match().also { Margins.set(it, 20.dp, 20.dp, 20.dp, 0) })
        content.addView(amountInput, LinearLayoutParams.match().also { Margins.set(it, 20.dp, 26.dp, 20.dp, 0) })
        content.addView(amountHintText, LinearLayoutParams.match().also { Margins.set(it, 20.dp, 0, 20.dp, 20.dp) })
        content.addView(optionSelector, LinearLayoutParams.match())
        // Weighted space that pushes the charge button to the bottom
        content.addView(Space(context), LinearLayoutParams(1, 0, 1f))
        // Last child, so the space above it pins the button to the bottom whenever the content is
        // shorter than the screen.
        content.addView(chargeButton, LinearLayoutParams.match())
        scrollView.addView(content, ScrollLayoutParams.fill())
        setContentView(scrollView)
    }

    /**
     * The state screen's retry action calls back into the fragment, which reloads the wallet.
     */
    override fun getRetryAction(): () -> Unit = retryCallback
}
