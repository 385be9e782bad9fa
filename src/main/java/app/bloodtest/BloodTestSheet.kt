/*
 * Shows a bottom sheet with three tappable rows: order a blood test, take the quiz, and upload a
 * blood test. Each row closes the sheet and then runs its own constructor callback. The rows are
 * OptionRowView instances stacked in one rounded, outlined vertical container, with a divider line
 * between neighbours. The sheet's toolbar is hidden and the container is passed to setupView. Each
 * row shows a bold title over a smaller description, with an arrow icon at the end that is turned
 * around for right-to-left languages.
 */
package app.bloodtest

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.language2.LanguageManager
import app.language2.isRtl
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import app.ui.card.TintedView
import app.ui.text.TextStyler
import localization.Strings
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

class BloodTestSheet(
    context: Context,
    val localizationManager: LanguageManager,
    val onOrderClick: () -> Unit,
    val onQuizClick: () -> Unit,
    val onUploadClick: () -> Unit
) : BaseBottomSheetDialog(context, false) {

    init {

        val orderBloodTest = OptionRowView().apply {
            setTitle(Strings.localize("Order blood test"))
            setDescription(Strings.localize("Check your health with the Provin blood test"))
            // dismiss() runs before the callback, so the sheet is already closing when the
            // callback starts whatever comes next.
            setOnClickListener { dismiss(); onOrderClick() }
            val pad = Dimens.dp(16)
            setPadding(pad, pad, pad, pad)
        }

        val takeQuiz = OptionRowView().apply {
            setTitle(Strings.localize("Quiz"))
            setDescription(Strings.localize("Take The Quiz to Get  supps Tailored for you"))
            setOnClickListener { dismiss(); onQuizClick() }
            val pad = Dimens.dp(16)
            setPadding(pad, pad, pad, pad)
        }

        val uploadBloodTest = OptionRowView().apply {
            setTitle(Strings.localize("Upload your blood test"))
            setDescription(Strings.localize("You can upload your blood test file here."))
            setOnClickListener { dismiss(); onUploadClick() }
            val pad = Dimens.dp(16)
            setPadding(pad, pad, pad, pad)
        }

        val spacing20 = Dimens.dp(20)
        // Integer half of the Dimens.dp(20) value: if that returns 60, spacing10 is 30; an odd
        // value such as 55 gives 27.
        val spacing10 = Dimens.dp(20) / 2

        // With the toolbar gone, the padded contentLayout and the rows are all the sheet shows.
        toolbar.visibility = View.GONE
        contentLayout.setPadding(spacing20, spacing20, spacing20, spacing20)

        val container = LinearLayout(context).apply {
            // The container draws its own rounded background with a one-unit fogGray outline, so
            // the rows and dividers read as one card.
            background = ShapeBuilder(context).apply {
                cornerRadius(Dimens.dp(16))
                spec.strokeWidth = Dimens.dp(1)
                strokeColor(ColorPalette.fogGray)
            }.build()
            orientation = LinearLayout.VERTICAL

            addView(orderBloodTest, LinearLayoutParams.LayoutParamsFactory.wrapContent())
            // A thin fogGray divider between the first two rows; its side margins of spacing20
            // keep it clear of the card's rounded outline.
            addView(
                TintedView(context).apply { setBackgroundColor(ColorPalette.fogGray.resolve(context)) }, LinearLayoutParams.LayoutParamsFactory.dividerLine().apply {
                    Margins.set(this, spacing20, 0, spacing20, 0)
                })

            addView(takeQuiz, LinearLayoutParams.LayoutParamsFactory.wrapContent())

            // Same divider between the quiz row and the upload row; the last row gets none, so
            // only neighbouring rows are separated.
            addView(
                TintedView(context).apply { setBackgroundColor(ColorPalette.fogGray.resolve(context)) }, LinearLayoutParams.LayoutParamsFactory.dividerLine().apply {
                    Margins.set(this, spacing20, 0, spacing20, 0)
                }
            )

            addView(uploadBloodTest, LinearLayoutParams.LayoutParamsFactory.wrapContent())
        }

        setupView(container, -2)
    }


    /**
     * This is an inner class so each row can read the sheet's localizationManager when it decides
     * the icon direction, and it uses the sheet's context.
     */
    inner class OptionRowView : LinearLayout(context) {
        val titleView: StyledTextView
        val descriptionView: StyledTextView

        val icon: IconView

        fun setTitle(title: String) {
            titleView.text = title
        }

        fun setDescription(description: String) {
            descriptionView.text = description
        }

        fun setIcon(name: String) {
            icon.setIcon(name)
        }

        /**
         * All three views are created here, during construction, so setTitle and setDescription
         * work as soon as the row exists.
         */
        init {
            icon = IconView(context).apply {
                setColor(ColorPalette.purple)
                setIcon("g_arrow-ios-forward-outline")
                // Under a right-to-left language the icon is rotated 180 degrees, so it points
                // toward the end of the line in either reading direction.
                if (localizationManager.isRtl) {
                    rotation = 180f
                }
            }

            titleView = StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.B16)
            }

            descriptionView = StyledTextView(context).apply {
                TextStyles.applyTypography(this, Typography.R12)
                TextStyler.applyTextColor(this, ColorPalette.navyBlue)
            }

            orientation = HORIZONTAL


            // Title and description stack vertically, with a Dimens.dp(5) bottom margin under the
            // title.
            val textContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(titleView, LinearLayoutParams.LayoutParamsFactory.wrapContent().apply {
                    Margins.set(this, 0, 0, 0, Dimens.dp(5))
                })
                addView(descriptionView, LinearLayoutParams.LayoutParamsFactory.wrapContent())
            }
            // Weighted parameters give the text column the width the icon leaves free, so long
            // text wraps and the icon stays at the trailing edge.
            addView(textContainer, LinearLayoutParams.LayoutParamsFactory.weighted())


            // The icon is a fixed Dimens.dp(16) square, centred vertically against the text column
            // whatever its height.
            val iconParams = LinearLayoutParams(Dimens.dp(16), Dimens.dp(16)).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            addView(icon, iconParams)
        }
    }
}
