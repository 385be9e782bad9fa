/*
 * Builds a confirmation bottom sheet. It has a centred bold title, three stacked texts (message,
 * subMessage and a grey detailTwo) and a row with Cancel and confirm buttons. Everything is built
 * in init and handed to setupView. Cancel only dismisses the sheet, while the confirm button only
 * runs onConfirm.
 */
package app.dialog

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import localization.Strings
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.LinearLayoutParams
import dimens.dp
import app.views.setTextColor

class ConfirmBottomSheet(
    context: Context,
    title: String,
    message: String,
    subMessage: String,
    detailTwo: String,
    private val onConfirm: () -> Unit
) : BaseBottomSheetDialog(context, true) {

    init {
        val padding = 20.dp
        // Twice the padding, 40dp, used as one margin below detailTwo to separate the texts from
        // the button row.
        val margin = 20.dp * 2
        setDialogTitle(title)
        toolbar.apply {
            moveTitleToCenter()
            setTypographyTitle(Typography.B18)
        }
        val contentLayout = LinearLayout(context).apply {
            // With clipping off, children may draw outside the layout's bounds and padding instead
            // of being cut off.
            clipChildren = false
            clipToPadding = false
            orientation = LinearLayout.VERTICAL
            // Android's order is left, top, right, bottom, so the top edge gets DEFAULT_FLAG,
            // zero, and the other three sides get 20dp.
            setPadding(padding, DEFAULT_FLAG, padding, padding)
            addView(StyledTextView(this@ConfirmBottomSheet.context).apply {
                TextStyles.applyTypography(this, Typography.B18)
                text = message
            }, LinearLayoutParams.MATCH_PARENT_MATCH_PARENT.also {
                Margins.set(it, DEFAULT_FLAG, DEFAULT_FLAG, DEFAULT_FLAG, padding)
            })
            addView(StyledTextView(this@ConfirmBottomSheet.context).apply {
                text = subMessage
                TextStyles.applyTypography(this, Typography.R18)
            }, LinearLayoutParams.MATCH_PARENT_MATCH_PARENT)
            addView(StyledTextView(this@ConfirmBottomSheet.context).apply {
                text = detailTwo
                TextStyles.applyTypography(this, Typography.R14)
                setTextColor(ColorPalette.gray)
            }, LinearLayoutParams.MATCH_PARENT_MATCH_PARENT.also {
                Margins.set(it, DEFAULT_FLAG, padding, DEFAULT_FLAG, margin)
            })
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(ProvinButton.RoundedButton(this@ConfirmBottomSheet.context).apply {
                    setTextColor(ColorPalette.black)
                    text = Strings.localize("Cancel")
                    setBackGroundColor(ColorPalette.lightSmoke)
                    setOnClickListener {
                        // Closes the sheet without calling onConfirm.
                        dismiss()
                    }
                }, LinearLayoutParams.MATCH_PARENT_WRAP_CONTENT.also {
                    Margins.set(it, DEFAULT_FLAG, DEFAULT_FLAG, padding, DEFAULT_FLAG)
                })
                addView(ProvinButton.RoundedButton(this@ConfirmBottomSheet.context).apply {
                    setTextColor(ColorPalette.whiteSecondary)
                    text = Strings.localize("Yes, im sure")
                    setBackGroundColor(ColorPalette.red)
                    // Unlike Cancel, this button does not call dismiss itself.
                    setOnClickListener { onConfirm.invoke() }
                }, LinearLayoutParams.MATCH_PARENT_WRAP_CONTENT)
            }, LinearLayoutParams.MATCH_PARENT_MATCH_PARENT.also {
                Margins.set(it, DEFAULT_FLAG, DEFAULT_FLAG, DEFAULT_FLAG, padding)
            })
        }
        setupView(contentLayout, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        /**
         * Zero, used wherever a padding or margin side is left empty.
         */
        const val DEFAULT_FLAG = 0

    }

}
