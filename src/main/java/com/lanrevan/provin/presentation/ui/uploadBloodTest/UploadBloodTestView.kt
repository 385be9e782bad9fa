/*
 * Builds a form screen for uploading a blood-test PDF and then naming and describing it. The parts
 * are a dashed prompt box, a file card, an error row, name and description fields, and a bottom
 * submit button. All views are created and wired in the constructor. After that the caller drives
 * the screen through setFileInfo, setStateUploadView and showUploadResult. The submit button stays
 * disabled until the file card is visible and the name field reports no error; this is checked
 * again on each name edit and when file info arrives. A tap on submit passes the two field texts
 * to onSubmit.
 */
package com.lanrevan.provin.presentation.ui.uploadBloodTest

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.text.TextStyles
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography
import app.ui.ConstraintBuilder
import app.ui.ConstraintBuilder.ConstraintSide
import app.ui.FieldRule
import app.ui.state.LinearLayouts
import app.ui.card.AmountInputField
import app.ui.card.CounterTextView
import app.ui.card.ContentScreen.StateScreen.ListStateScreen.ListActionScreen
import layoutdsl.constraints
import layoutdsl.idOf
import dimens.Dimens
import ui.listeners.ConstraintLayoutParams
import ui.listeners.LinearLayoutParams
import ui.listeners.ScrollLayoutParams
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import localization.Strings
import app.ui.text.TextStyler
import app.ui.text.applyMaxLines

/**
 * Callbacks come from the caller: onClose serves both the prompt tap and the Try Again link,
 * onSubmit receives (name, description), and retryAction is handed to the base screen.
 */
class UploadBloodTestView(
    context: Context,
    localizationManager: LanguageManager,
    private val onClose: () -> Unit,
    private val onSubmit: (String, String) -> Unit,
    private val retryAction: () -> Unit
) : ListActionScreen(context, localizationManager) {
    /**
     * The base screen reads this to get the action for its retry control.
     */
    override fun getRetryAction() = retryAction

    /**
     * Dashed box shown at start; setFileInfo hides it (GONE) once a file is known.
     */
    private val uploadPrompt: LinearLayout

    /**
     * Starts GONE; its visibility is one half of the submit-enable rule, together with the name
     * field's error state.
     */
    private val uploadCard: ConstraintLayout

    private val documentIcon: IconView

    /**
     * Starts GONE and appears only through showUploadResult(true).
     */
    private val tickIcon: IconView

    private val fileNameText: CounterTextView

    private val fileSizeText: CounterTextView

    /**
     * Indeterminate bar, so no progress values are ever set; it is shown or hidden only by
     * showUploadResult.
     */
    private val progressBar: android.widget.ProgressBar

    /**
     * Horizontal row that holds only the progress bar and sits in the card's bottom band.
     */
    private val nameRow: LinearLayout

    private val nameField: AmountInputField

    private val descriptionField: AmountInputField

    /**
     * Declared lateinit because the name watcher is built before the button; it is assigned later
     * in init, so the watcher must not fire before that assignment runs.
     */
    private lateinit var submitButton: ProvinButton.RoundedButton

    /**
     * Error row ("file size" message plus Try Again link), GONE until setStateUploadView(true).
     */
    private val fileInfoRow: LinearLayout

    init {
        val iconView = IconView(context)
        iconView.setColor(ColorPalette.orange)
        iconView.setIcon("Folder-big-upload-arrow")
        val textView = CounterTextView(context)
        textView.setText(Strings.localized("Upload Your PDF File"))
        TextStyles.applyTypography(textView, Typography.R16)
        val counterTextView = CounterTextView(context)
        val typography = Typography.B12
        TextStyles.applyTypography(counterTextView, typography)
        TextStyler.setColor(counterTextView, ColorPalette.coral)
        counterTextView.setText(Strings.localized("Your file size is more than 10M"))
        val counterTextView2 = CounterTextView(context)
        // The Try Again link reuses onClose, the same callback as tapping the prompt box.
        counterTextView2.setText(": ".plus(Strings.localized("Try Again")))
        TextStyles.applyTypography(counterTextView2, typography)
        TextStyler.setColor(counterTextView2, ColorPalette.coral)
        counterTextView2.setOnClickListener { onClose() }
        // underline
        counterTextView2.setPaintFlags(counterTextView2.getPaintFlags() or 8)
        val counterTextView3 = CounterTextView(context)
        counterTextView3.setText(Strings.localized("Tap here!"))
        val typography2 = Typography.R12
        TextStyles.applyTypography(counterTextView3, typography2)
        TextStyler.setColor(counterTextView3, ColorPalette.graphite)
        // Same underline paint flag as the Try Again link, so "Tap here!" also reads as a link.
        counterTextView3.setPaintFlags(counterTextView3.getPaintFlags() or 8)
        val constraintLayout = ConstraintLayout(context)
        val shapeBuilder = ShapeBuilder(context)
        shapeBuilder.radius(Dimens.dp(8))
        shapeBuilder.stroke(ColorPalette.lightSlate)
        shapeBuilder.properties.strokeWidth = Dimens.dp(1)
        shapeBuilder.fill(ColorPalette.whiteSecondary)
        constraintLayout.setBackground(shapeBuilder.build())
        // 8 is View.GONE: the card takes no space until setFileInfo shows it.
        constraintLayout.setVisibility(8)
        uploadCard = constraintLayout
        val iconView2 = IconView(context)
        iconView2.setColor(ColorPalette.shadowBlack)
        iconView2.setIcon("Document-text")
        documentIcon = iconView2
        val iconView3 = IconView(context)
        iconView3.setColor(ColorPalette.orange)
        iconView3.setIcon("Tick-circle")
        iconView3.setVisibility(8)
        tickIcon = iconView3
        val counterTextView4 = CounterTextView(context)
        TextStyles.applyTypography(counterTextView4, Typography.R14)
        counterTextView4.applyMaxLines(2)
        fileNameText = counterTextView4
        val counterTextView5 = CounterTextView(context)
        TextStyles.applyTypography(counterTextView5, typography2)
        TextStyler.setColor(counterTextView5, ColorPalette.warmGray)
        fileSizeText = counterTextView5
        // The horizontal style with no attribute set makes the bar draw as a thin line instead of
        // a spinner.
        val progressBar = android.widget.ProgressBar(context, null as android.util.AttributeSet?, android.R.attr.progressBarStyleHorizontal)
        progressBar.setIndeterminate(true)
        progressBar.setVisibility(8)
        progressBar.setProgressTintList(ColorStateList.valueOf(ColorPalette.orange.resolve(context)))
        progressBar.setProgressDrawable(progressBar.getResources().getDrawable(R.drawable.gray_progressbar))
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ColorPalette.orange.resolve(context)))
        this.progressBar = progressBar
        val linearLayout = LinearLayout(context)
        // 0 is horizontal orientation and 17 is Gravity.CENTER, so the bar is centred in the row.
        linearLayout.setOrientation(0)
        linearLayout.setGravity(17)
        // Weighted params let the bar fill the row's width, less a 5dp end margin.
        val linearLayoutParams = LinearLayoutParams.weighted()
        Margins.set(linearLayoutParams, 0, 0, Dimens.dp(5), 0)
        linearLayout.addView(progressBar, linearLayoutParams)
        nameRow = linearLayout
        // The Name rule wrapped in Required decides what hasError() reports for the test name.
        val amountInputField = AmountInputField(context, Strings.localized("Test Name"), 1, FieldRule.Required(FieldRule.ValidationRule.Name(true)))
        val editText = amountInputField.editText
        if (editText != null) {
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(view: Editable?) {
                }

                override fun beforeTextChanged(view: CharSequence?, view2: Int, view3: Int, view4: Int) {
                }

                // Runs on every keystroke, so the button follows the name's validity live. A valid
                // name alone does not enable it while the card is still hidden.
                override fun onTextChanged(view: CharSequence?, view2: Int, view3: Int, view4: Int) {
                    // submitting needs a valid name and a chosen file
                    submitButton.setEnabled(!amountInputField.hasError() && uploadCard.getVisibility() == 0)
                }
            })
        }
        nameField = amountInputField
        // The Optional rule lets an empty description pass.
        val amountInputField2 = AmountInputField(context, Strings.localized("Description (Optional)"), 1, FieldRule.Required(FieldRule.ValidationRule.Optional(true)))
        val editText2 = amountInputField2.editText
        if (editText2 != null) {
            // At least five lines tall, so the description box is larger than the name field.
            editText2.minLines = 5
        }
        val editText3 = amountInputField2.editText
        if (editText3 != null) {
            // 48 is Gravity.TOP, so text starts at the top of the taller box instead of its
            // middle.
            editText3.setGravity(48)
        }
        descriptionField = amountInputField2
        actionBar.setTitle(Strings.localized("Upload Blood Test"))
        // The bottom bar container comes from the base screen; the submit button is placed there,
        // outside the scroll area.
        val actionBottomView = actionBottomView
        val roundedButton = ProvinButton.RoundedButton(context)
        roundedButton.setText(Strings.localized("Upload Your Blood Test Result"))
        // Disabled at start because there is neither a file nor a name yet.
        roundedButton.setEnabled(false)
        roundedButton.setOnClickListener {
            // The texts are read at tap time; a missing edit text yields "" through orEmpty().
            onSubmit(
                nameField.editText?.text?.toString().orEmpty(),
                descriptionField.editText?.text?.toString().orEmpty()
            )
        }
        submitButton = roundedButton
        actionBottomView.addView(roundedButton, LinearLayoutParams.matchWidth())
        val scrollView = ScrollView(context)
        val createLinearLayout = LinearLayouts.createLinearLayout(context, 1)
        createLinearLayout.setPadding(Dimens.dp(16), Dimens.dp(24), Dimens.dp(16), 0)
        createLinearLayout.addView(uploadCard, LinearLayoutParams.matchWidth())
        // Despite its name this is only a 20dp size, used for both the width and height of the
        // document icon.
        val iconView4 = Dimens.dp(20)
        uploadCard.addView(iconView2, ConstraintLayoutParams(iconView4, iconView4))
        uploadCard.addView(counterTextView4, ConstraintLayoutParams.matchConstraint())
        uploadCard.addView(counterTextView5, ConstraintLayoutParams.wrap())
        // -1 is MATCH_PARENT width; the row gets a fixed 30dp height for the progress bar.
        uploadCard.addView(linearLayout, ConstraintLayoutParams(-1, Dimens.dp(30)))
        uploadCard.addView(iconView3, ConstraintLayoutParams(Dimens.dp(20), Dimens.dp(20)))
        // Constraints are applied only after every child has been added, because they refer to
        // those views.
        uploadCard.constraints { applyCardConstraints(this) }
        val linearLayout2 = LinearLayout(context)
        linearLayout2.setPadding(Dimens.dp(32), Dimens.dp(64), Dimens.dp(32), Dimens.dp(64))
        linearLayout2.setOrientation(1)
        linearLayout2.setGravity(17)
        val shapeBuilder2 = ShapeBuilder(context)
        val properties = shapeBuilder2.properties
        properties.dashWidth = 24
        properties.dashGap = 24
        shapeBuilder2.radius(Dimens.dp(8))
        properties.strokeWidth = Dimens.dp(1)
        shapeBuilder2.fill(ColorPalette.pearlWhite)
        shapeBuilder2.stroke(ColorPalette.fogGray)
        linearLayout2.setBackground(shapeBuilder2.build())
        linearLayout2.addView(iconView, LinearLayoutParams(Dimens.dp(40), Dimens.dp(40)))
        val linearLayoutParams2 = LinearLayoutParams.wrap()
        Margins.set(linearLayoutParams2, 0, Dimens.dp(10), 0, Dimens.dp(10))
        linearLayout2.addView(textView, linearLayoutParams2)
        linearLayout2.addView(counterTextView3, LinearLayoutParams.wrap())
        linearLayout2.setOnClickListener { onClose() }
        uploadPrompt = linearLayout2
        createLinearLayout.addView(linearLayout2, LinearLayoutParams.matchWidth())
        val linearLayout3 = LinearLayout(context)
        linearLayout3.setVisibility(8)
        linearLayout3.setOrientation(0)
        linearLayout3.addView(counterTextView, LinearLayoutParams.wrap())
        linearLayout3.addView(counterTextView2, LinearLayoutParams.wrap())
        fileInfoRow = linearLayout3
        val linearLayoutParams3 = LinearLayoutParams.matchWidth()
        Margins.set(linearLayoutParams3, 0, Dimens.dp(5), 0, 0)
        createLinearLayout.addView(fileInfoRow, linearLayoutParams3)
        val linearLayoutParams4 = LinearLayoutParams.matchWidth()
        Margins.set(linearLayoutParams4, 0, Dimens.dp(24), 0, 0)
        createLinearLayout.addView(amountInputField, linearLayoutParams4)
        createLinearLayout.addView(amountInputField2, LinearLayoutParams.matchWidth())
        // -2 is WRAP_CONTENT, so the inner column grows with its content and the ScrollView
        // scrolls it.
        scrollView.addView(createLinearLayout, ScrollLayoutParams(-2))
        // Installs the scroll view as the base screen's content; the onShowContent call below then
        // makes it visible.
        setContentView(scrollView)
        // Nothing to load: the form shows at once
        onShowContent()
    }

    /**
     * Lays out the file card. The document icon sits at top-start with 16dp margins. The name text
     * lies 12dp after it, its top and bottom tied to the icon's, and its end 5dp before the tick.
     * The size text sits under the name, sharing its start. The progress row spans the card under
     * the size text (16dp start, 12dp end, 5dp above and below). The tick spans from the name's
     * top to the size text's bottom, 16dp from the end.
     */
    private fun applyCardConstraints(shapeBuilder: ConstraintBuilder) {
        val startToParent = shapeBuilder.toParentStart(ConstraintSide.StartSide(shapeBuilder.side.startId(documentIcon)))
        val dp = Dimens.dp(16)
        shapeBuilder.margin(startToParent, dp)
        val topToParent = shapeBuilder.toParentTop(ConstraintSide.TopSide(shapeBuilder.side.topId(documentIcon)))
        val dp2 = Dimens.dp(16)
        shapeBuilder.margin(topToParent, dp2)
        val connectEnd = shapeBuilder.toEndOf(ConstraintSide.StartSide(shapeBuilder.side.startId(fileNameText)), documentIcon)
        val dp3 = Dimens.dp(12)
        shapeBuilder.margin(connectEnd, dp3)
        shapeBuilder.toTopOf(ConstraintSide.TopSide(idOf(fileNameText)), documentIcon)
        shapeBuilder.toBottomOf(ConstraintSide.BottomSide(idOf(fileNameText)), documentIcon)
        val connectStart = shapeBuilder.toStartOf(ConstraintSide.EndSide(idOf(fileNameText)), tickIcon)
        val dp4 = Dimens.dp(5)
        shapeBuilder.margin(connectStart, dp4)
        shapeBuilder.toStartOf(ConstraintSide.StartSide(shapeBuilder.side.startId(fileSizeText)), fileNameText)
        shapeBuilder.toBottomOf(ConstraintSide.TopSide(idOf(fileSizeText)), fileNameText)
        val connectBottom = shapeBuilder.toBottomOf(ConstraintSide.TopSide(shapeBuilder.side.topId(nameRow)), fileSizeText)
        val dp5 = Dimens.dp(5)
        shapeBuilder.margin(connectBottom, dp5)
        val startToParent2 = shapeBuilder.toParentStart(ConstraintSide.StartSide(idOf(nameRow)))
        val dp6 = Dimens.dp(16)
        shapeBuilder.margin(startToParent2, dp6)
        val endToParent = shapeBuilder.toParentEnd(ConstraintSide.EndSide(idOf(nameRow)))
        val dp7 = Dimens.dp(12)
        shapeBuilder.margin(endToParent, dp7)
        val bottomToParent = shapeBuilder.toParentBottom(ConstraintSide.BottomSide(idOf(nameRow)))
        val dp8 = Dimens.dp(5)
        shapeBuilder.margin(bottomToParent, dp8)
        shapeBuilder.toTopOf(ConstraintSide.TopSide(idOf(tickIcon)), fileNameText)
        val endToParent2 = shapeBuilder.toParentEnd(ConstraintSide.EndSide(idOf(tickIcon)))
        val dp9 = Dimens.dp(16)
        shapeBuilder.margin(endToParent2, dp9)
        shapeBuilder.toBottomOf(ConstraintSide.BottomSide(idOf(tickIcon)), fileSizeText)
    }

    /**
     * Matches the card's initial look except for the coral stroke, which marks the error state.
     */
    private fun styleErrorCard(shapeBuilder: ShapeBuilder) {
        shapeBuilder.radius(Dimens.dp(8))
        shapeBuilder.stroke(ColorPalette.coral)
        shapeBuilder.properties.strokeWidth = Dimens.dp(1)
        shapeBuilder.fill(ColorPalette.whiteSecondary)
    }

    /**
     * Same values as the card background built in init, so switching back restores the original
     * look.
     */
    private fun styleDefaultCard(shapeBuilder: ShapeBuilder) {
        shapeBuilder.radius(Dimens.dp(8))
        shapeBuilder.stroke(ColorPalette.lightSlate)
        shapeBuilder.properties.strokeWidth = Dimens.dp(1)
        shapeBuilder.fill(ColorPalette.whiteSecondary)
    }

    /**
     * Swaps the prompt for the card and fills it. The card is now visible, so only the name
     * field's error state decides whether submit is enabled.
     */
    fun setFileInfo(size: String, name: String) {
        uploadCard.setVisibility(0)
        uploadPrompt.setVisibility(8)
        fileNameText.setText(name)
        fileSizeText.setText(size)
        submitButton.setEnabled(!nameField.hasError())
    }

    /**
     * true shows the error row and a coral border; false hides the row and restores the default
     * border. A new drawable is built on each call instead of changing the current one.
     */
    fun setStateUploadView(state: Boolean) {
        fileInfoRow.setVisibility(if (state) 0 else 8)
        if (state) {
            uploadCard.setBackground(ShapeBuilder(context).apply(this::styleErrorCard).build())
        } else {
            uploadCard.setBackground(ShapeBuilder(context).apply(this::styleDefaultCard).build())
        }
    }

    /**
     * With false, the tick becomes INVISIBLE (it keeps its space) and the bar shows. With true,
     * the tick shows, slides down 5dp and fades to full alpha, and the bar ends up GONE. That
     * overrides the INVISIBLE set just above, though the row keeps its fixed 30dp height.
     */
    fun showUploadResult(state: Boolean) {
        tickIcon.setVisibility(if (state) View.VISIBLE else View.INVISIBLE)
        progressBar.setVisibility(if (state) View.INVISIBLE else View.VISIBLE)
        if (state) {
            tickIcon.animate().translationY(Dimens.dp(5).toFloat()).alpha(1.0f)
            progressBar.setVisibility(View.GONE)
        }
    }
}
