/*
 * Flexbox of fixed-size amount chips, one per value in a wallet's options, working as a
 * single-choice picker. bindWallet clears the views and adds one chip per amount, or none when
 * options is null. Each chip is recorded in chipAmounts. A tap deselects every recorded chip
 * except the tapped one and passes its amount to onAmountSelected.
 */
package com.lanrevan.provin.presentation.ui.screen.wallet.balance.sub

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import margins.Margins
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.lanrevan.provin.presentation.ui.view.ProvinSelectableCellView
import dimens.dp
import format.formatThreeDecimals
import localization.Strings
import app.model.Wallet
import app.ui.text.TextStyler
import widget.ProvinFlexboxLayout

@SuppressLint("ViewConstructor")
class WalletOptionSelector(
    context: Context,
    private val onAmountSelected: (Double) -> Unit
) : ProvinFlexboxLayout(context) {

    /**
     * Maps each chip view to its amount so a click can reach every chip and update its selected
     * state.
     */
    val chipAmounts = HashMap<View, Double>()

    fun bindWallet(wallet: Wallet) {
        removeAllViews()
        wallet.options?.forEach { amount ->
            addChip(amount)
        }
    }

    private fun addChip(amount: Double) {
        ProvinSelectableCellView(context, false).apply {
            isSelected = false
            text = amount.toString()
            // The shown label is the currency string, a space, then the amount passed through
            // formatThreeDecimals.
            text = "${Strings.currency()} ${amount.formatThreeDecimals()}"
            TextStyler.applyStyle(textView)
            setPadding(0, 5.dp, 0, 5.dp)

            chipAmounts[this] = amount
            // Every chip gets the same 101dp by 36dp size whatever its label length.
            val params = FlexboxLayout.LayoutParams(101.dp, 36.dp)
            Margins.set(params, 0, 10.dp, 5.dp, 10.dp)
            this@WalletOptionSelector.addView(this, params)
            // Marks only the tapped chip as selected, then reports its amount
            setOnClickListener { clicked ->
                chipAmounts.keys.forEach { chip -> chip.isSelected = chip == clicked }
                onAmountSelected(amount)
            }
        }
    }

    init {
        // Chips pack toward the start edge, inside 20dp start and 8dp end padding.
        justifyContent = JustifyContent.FLEX_START
        setPaddingRelative(20.dp, 0, 8.dp, 0)
    }
}
