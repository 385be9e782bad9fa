package dialog

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import app.ui.card.CounterTextView
import app.views.ViewColors
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.common.dialog.bottomsheetfragment.BaseBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.view.Typography
import app.ui.text.TextStyler
import ui.listeners.LinearLayoutParams
import dimens.dp

/**
 * The sheet's content starts with a bar holding a centred title and a 30dp close icon. The bar
 * spans the full width.
 */
abstract class TitledBottomSheetFragment : BaseBottomSheetDialogFragment() {
    lateinit var contentLayout: LinearLayout
    /**
     * setTitle before setupContent throws UninitializedPropertyAccessException, because this is
     * assigned only inside setupContent.
     */
    private lateinit var textView: CounterTextView

    /**
     * The spacing is 20dp, applied to the navigation bar's layout params.
     */
    val horizontalSpacing = 20.dp

    override fun setupContent() {
        contentLayout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            ViewColors.setBackgroundColor(this, ColorPalette.whiteTertiary)

            val navigationBar = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                textView = CounterTextView(context).apply {
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    TextStyles.applyTypography(this, Typography.B18)
                    TextStyler.applyTextColor(this, ColorPalette.nearBlack)
                }
                addView(
                    textView,
                    LinearLayoutParams.LayoutParamsFactory.createCentered().apply {
                        gravity = Gravity.CENTER
                    }
                )
                addView(
                    IconView(context).apply {
                        setColor(ColorPalette.darkGray)
                        setIcon("g_quit")
                        // The close icon dismisses the whole sheet.
                        setOnClickListener { dismiss() }
                    },
                    30.dp.let { size -> LinearLayoutParams(size, size) }
                )
            }
            addView(
                navigationBar,
                LinearLayoutParams.LayoutParamsFactory.createMatchWidth().apply {
                    Margins.set(this, horizontalSpacing)
                }
            )

        }
    }

    fun setTitle(title: String) {
        textView.text = title
    }
}
