package app.ui.bloodtest

import android.content.Context
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import app.ui.card.DescriptionCard
import ui.listeners.LinearLayoutParams
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import localization.localize

/**
 * The BloodTestDialog class is a custom dialog used to display detailed information about a specific blood test.
 * It extends the BaseBottomSheetDialog and includes sections for an overview and product details.
 *
 * @property context The context in which the dialog is shown.
 * @param bloodTestName The name of the blood test to be displayed as the dialog title.
 * @param overViewText A brief overview description of the blood test.
 * @param description A detailed description of the blood test.
 */
class BloodTestDialog(
    context: Context,
    bloodTestName: String,
    overViewText: String,
    description: String,
    val onItemSelected: (String)->Unit,
) : BaseBottomSheetDialog(context, true) {

    init {
        val horizontalPaddingValue = 20
        // 20dp is converted to pixels before halving. At density 3: 60px / 2 = 30px. This is used
        // as the smaller gap around the second card.
        val verticalPadding = 20.dp / 2

        setDialogTitle(bloodTestName)

        with(toolbar) {
            moveTitleToCenter()
            setTypographyTitle(Typography.B18)
        }

        val scrollView = ScrollView(context)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Turning clipping off lets card content drawn outside its bounds stay visible over
            // this layout's padding.
            clipChildren = false
            clipToPadding = false
            // Top padding is zero. The bottom padding matches the sides, so the last card is not
            // flush with the sheet edge.
            setPaddingRelative(
                horizontalPaddingValue.dp,
                0,
                horizontalPaddingValue.dp,
                horizontalPaddingValue.dp
            )

            addView(
                DescriptionCard(this@BloodTestDialog.context, false, { onItemSelected.invoke(it) }).apply {
                    setTitle("Overview".localize())
                    setIcon("Book")
                    setDescription(overViewText)
                    // Overview starts expanded. The detail card is left in its constructed state.
                    expandable.expand()
                },
                LinearLayoutParams.matchWidth().apply {
                    Margins.set(this, 0, horizontalPaddingValue.dp, 0, 0)
                }
            )

            addView(
                DescriptionCard(this@BloodTestDialog.context, true, { onItemSelected.invoke(it) }).apply {
                    setTitle("Product Detail".localize())
                    setIcon("item-checkmark")
                    setDescription(description)
                },
                LinearLayoutParams.matchWidth().apply {
                    Margins.set(this, 0, verticalPadding, 0, horizontalPaddingValue.dp)
                }
            )
        }

        // A ScrollView accepts a single child, so both cards live inside this one vertical layout.
        scrollView.addView(content, LinearLayoutParams.matchWidth())

        // -2 is the numeric value of LayoutParams.WRAP_CONTENT.
        setupView(scrollView, -2)
    }
}
