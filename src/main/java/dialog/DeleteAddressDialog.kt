/*
 * A confirmation bottom sheet built in code. The base dialog shows the title, and a vertical
 * column under it holds the message and a row of two rounded buttons. Cancel only dismisses.
 * Delete calls the caller's onConfirm first and then dismisses, so the callback runs while the
 * sheet is still showing. Closing the sheet any other way never calls onConfirm.
 */
package dialog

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

/**
 * Bottom sheet asking to confirm a removal: the title, the message, and Cancel / Delete buttons.
 * Delete runs onConfirm and closes the sheet.
 */
class DeleteAddressDialog(
    context: Context,
    title: String,
    message: String,
    private val onConfirm: () -> Unit
) : BaseBottomSheetDialog(context, true) {

    init {
        // A single 20 dp spacing, converted to pixels, serves as the side and bottom padding and
        // as the gaps between views.
        val padding = 20.dp
        setDialogTitle(title)
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, 0, padding, padding)
            addView(StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.R14)
                text = message
            }, LinearLayoutParams.MATCH_PARENT_WRAP_CONTENT.also {
                // Bottom margin only, separating the message from the button row below it.
                Margins.set(it, 0, 0, 0, padding)
            })
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(ProvinButton.RoundedButton(context).apply {
                    setTextColor(ColorPalette.black)
                    text = Strings.localize("Cancel")
                    setBackGroundColor(ColorPalette.lightSmoke)
                    setOnClickListener { dismiss() }
                }, LinearLayoutParams.MATCH_PARENT_WRAP_CONTENT.also {
                    // The end margin on Cancel leaves a gap before Delete, which follows it in the
                    // same row.
                    Margins.set(it, 0, 0, padding, 0)
                })
                addView(ProvinButton.RoundedButton(context).apply {
                    setTextColor(ColorPalette.whiteSecondary)
                    text = Strings.localize("Delete")
                    setBackGroundColor(ColorPalette.red)
                    setOnClickListener {
                        onConfirm()
                        dismiss()
                    }
                }, LinearLayoutParams.MATCH_PARENT_WRAP_CONTENT)
            }, LinearLayoutParams.MATCH_PARENT_WRAP_CONTENT)
        }
        setupView(layout, FrameLayout.LayoutParams.WRAP_CONTENT)
    }
}
