/*
 * Builds the vertical screen section for one onboarding question: a centered title, a description,
 * a container that subclasses fill with their answer view, and a bottom bar holding a single Next
 * button. Children are added to the layout as each property initializes, so the declaration order
 * is the on-screen order. The text variant adds a bordered input and hands its text to a callback
 * through send. The choice variant adds a RecyclerView and leaves its adapter to be set from
 * outside. The bottom bar's look is chosen by setStyle, which reads the isMultiline flag given to
 * the base class.
 */
package com.lanrevan.provin.presentation.ui.screen.onboarding.sub

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import androidx.recyclerview.widget.RecyclerView
import app.views.ViewColors
import com.lanrevan.provin.presentation.ui.view.Typography
import app.recycler.SpacingDecoration
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import ui.listeners.LinearLayoutParams
import localization.Strings
import app.model.Question.Element2
import app.model.Question.Option
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import dimens.Dimens
import app.ui.card.CardLayout
import app.ui.card.StyledButton
import app.ui.card.StyledTextView

@SuppressLint("ViewConstructor")
abstract class QuestionLayout(context: Context, private val isMultiline: Boolean) :
    LinearLayout(context) {

    /**
     * Spacing values are declared before any view so that the initializers below, and the inner
     * ActionBottomView and ActionLabelView that read them, see them already set. halfPadding is
     * half of padding, and padding2X is twice the 20dp value.
     */
    val padding = Dimens.dp(20)
    val halfPadding = padding / 2
    val hafQuarter = Dimens.dp(16)
    val padding2X = Dimens.dp(20) * 2

    val title = StyledTextView(context).apply {
        textAlignment = TEXT_ALIGNMENT_CENTER
        TextStyles.applyTypography(this, Typography.B20)
        TextStyler.setTextColor(this, ColorPalette.black)
    }.also {
        // Each .also block adds its view as soon as it is built, so title becomes the first child;
        // its bottom margin of halfPadding separates it from the description.
        val params = LinearLayoutParams.matchWidth()
        Margins.set(params, padding, 0, padding, halfPadding)
        addView(it, params)
    }

    val description = StyledTextView(context).apply {
        textAlignment = TEXT_ALIGNMENT_CENTER
        TextStyles.applyTypography(this, Typography.R14)
        TextStyler.setTextColor(this, ColorPalette.jetBlack)
    }.also {
        val params = LinearLayoutParams.matchWidth()
        Margins.set(params, padding, 0, padding, 0)
        addView(it, params)
    }

    /**
     * Subclasses put their answer views here rather than into the outer layout. Base initializers
     * finish before subclass ones, so those views land between the description and the action bar.
     * No orientation is set on this container, so it keeps LinearLayout's default horizontal one.
     */
    val containerLayout = LinearLayout(context)
        .also {
            val params = LinearLayoutParams.fillWidth()
            Margins.set(params, 0, halfPadding, 0, 0)
            addView(it, params)
        }

    /**
     * Added last, so the Next bar sits under the answer container; it is an inner class because it
     * reads the outer padding values.
     */
    val actionBottomView =
        ActionBottomView()
            .also { addView(it, LinearLayoutParams.matchWidth()) }

    /**
     * Runs after the property initializers above; orientation only affects later measuring, so
     * setting it after the children are added still stacks them vertically.
     */
    init {
        orientation = VERTICAL
    }

    /**
     * setStyle compares only against these two singleton objects, by equality.
     */
    abstract class ButtonStyle {
        object OutlinedButtonStyle : ButtonStyle()
        object FilledButtonStyle : ButtonStyle()
    }

    class TextQuestionLayout(
        context: Context,
        isMultiline: Boolean,
        val onNextTextClickListener: (
            questionId: Element2,
            answerText: String
        ) -> Unit
    ) : QuestionLayout(context, isMultiline) {

        /**
         * The input is added to containerLayout, not to this layout, so it fills the slot between
         * the description and the action bar. Lines are capped at five, and gravity TOP keeps the
         * text at the upper edge of the bordered box.
         */
        private val answerInput = StyledButton(context).apply {
            ViewColors.setHintTextColor(this, ColorPalette.gray)
            TextStyler.setTextColor(this, ColorPalette.shadowBlack)
            TextStyler.setMaxLines(this, 5)
            gravity = Gravity.TOP
            hint = Strings.localize("write here.")
            TextStyles.applyTypography(this, Typography.B16)
            setPaddingRelative(
                padding,
                halfPadding,
                padding,
                0
            )

            background = ShapeBuilder(context).apply {
                cornerRadius(Dimens.dp(16))
                strokeColor(ColorPalette.ashSilver)
                properties.strokeWidth = Dimens.dp(1)
            }.build()

        }.also {
            val params = LinearLayoutParams.matchWidth()
            Margins.set(params, padding, 0, padding, padding)
            containerLayout.addView(it, params)
        }

        /**
         * Reads the input text at call time and passes it, together with the given element, to
         * onNextTextClickListener; an empty input is passed as an empty string, with no check
         * here.
         */
        fun send(element: Element2) {
            onNextTextClickListener.invoke(element, getName())
        }

        fun clearAnswer() = answerInput.setText("")

        /**
         * toString turns the editable text into a plain String, so the callback gets a snapshot
         * rather than the live buffer.
         */
        private fun getName(): String = answerInput.editableText.toString()
    }

    /**
     * multiSelect is passed to the base class as isMultiline. As a result, a multi-select question
     * lets setStyle apply a custom color to an outlined button, while a single-select one always
     * gets purple.
     */
    class MultiChoiceQuestionLayout(
        context: Context,
        val multiSelect: Boolean,
        val onNextSingleClickListener: (
            multiElement: Element2.SingleSelectElement,
            selectedEntry: Option
        ) -> Unit,
        val onNextMultiClickListener: (
            singleElement: Element2.MultipleSelectElement
        ) -> Unit
    ) :
        QuestionLayout(context, multiSelect) {


        /**
         * Side padding keeps items in from the edges, while the inside-overlay scroll bar draws
         * over that padding; SpacingDecoration receives halfPadding as its gap value.
         */
        val recyclerView = RecyclerView(context, null).apply {
            visibility = GONE
            visibility = VISIBLE
            setPaddingRelative(padding, 0, padding, 0)

            addItemDecoration(SpacingDecoration(halfPadding))

            isVerticalFadingEdgeEnabled = true
            isVerticalScrollBarEnabled = true
            scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY
        }

        init {

            containerLayout.addView(
                recyclerView,
                LinearLayoutParams.fillWidth()
            )
        }

        /**
         * Starts null; nothing in this class sets it or attaches it to recyclerView.
         */
        var optionsRecyclerAdapter: MiniOptionsRecyclerAdapter? = null
    }

    inner class ActionBottomView : CardLayout(context) {

        /**
         * padding2X on both sides widens the button beyond its label. The transparent spot shadow
         * color keeps the label view's 2dp elevation from drawing a visible spot shadow.
         */
        private val nextButton: ActionLabelView = ActionLabelView().apply {
            setPaddingRelative(
                padding2X,
                0,
                padding2X,
                0
            )

            outlineSpotShadowColor = ColorPalette.transparent.resolve(context)

            setText(
                Strings.localize("Next")
            )

        }.also { addView(it, LinearLayoutParams.matchWidth()) }

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL

            // The bar itself has no elevation; only the inner ActionLabelView keeps its 2dp lift.
            elevation = 0f

            setPadding(
                padding,
                padding,
                padding,
                padding / 2
            )
        }

        /**
         * Color.parseColor throws IllegalArgumentException on an unrecognised string. In outlined
         * style the string is only parsed when isMultiline is true and it is set; otherwise purple is used. Any
         * other ButtonStyle leaves the button unchanged.
         */
        fun setStyle(type: ButtonStyle, buttonColor: String) {

            val buttonTextView = nextButton.label

            // Example: FilledButtonStyle with "#FF0000" paints a solid red rectangle with
            // whiteSecondary text, whatever the value of isMultiline.
            val isFilled = type == ButtonStyle.FilledButtonStyle
            val isOutlined = type == ButtonStyle.OutlinedButtonStyle

            if (isFilled) {

                nextButton.background = ShapeBuilder(nextButton.context).apply {
                    rectangle()
                    solidColor(Color.parseColor(buttonColor))
                }.build()

                TextStyler.setTextColor(buttonTextView, ColorPalette.whiteSecondary)
            } else if (isOutlined) {


                nextButton.background = ShapeBuilder(nextButton.context).apply {
                    rectangle()
                    fillColor(ColorPalette.transparent)
                    properties.strokeWidth = Dimens.dp(1)
                    // The border and the label follow one color rule. With isMultiline true and
                    // "#00AA00", both are parsed to that green. With isMultiline false or an empty
                    // string, both fall back to purple, resolved from the button's context.
                    strokeColor(
                        if (isMultiline && buttonColor.isNotEmpty()) Color.parseColor(buttonColor)
                        else ColorPalette.purple.resolve(nextButton.context))
                }.build()

                buttonTextView.setTextColor(
                    if (isMultiline && buttonColor.isNotEmpty())
                        Color.parseColor(buttonColor)
                    else
                        ColorPalette.purple.resolve(nextButton.context)
                )
            }
        }

        /**
         * Only nextButton is hidden or shown; the bar stays in place with its own padding.
         */
        fun setVisibility(visible: Boolean) {
            nextButton.visibility = if (visible) VISIBLE else GONE
        }

        /**
         * The listener goes to nextButton, not to the bar, so taps on the bar's padding outside
         * the button do not trigger it.
         */
        fun setOnNextClickListener(listener: OnClickListener) {
            nextButton.setOnClickListener(listener)
        }

    }

    inner class ActionLabelView : LinearLayout(context) {

        /**
         * Exposed so that setStyle can recolor it; violet is only the starting color until
         * setStyle runs. The button has no vertical padding, so the 13dp top and bottom margins
         * give it its height.
         */
        val label = StyledTextView(context).apply {
            TextStyler.setTextColor(this, ColorPalette.violet)
            TextStyles.applyTypography(this, Typography.B14)
        }.also {
            val params = LinearLayoutParams.fillWidthRow()
            Margins.set(params, 0, Dimens.dp(13), 0, Dimens.dp(13))
            addView(it, params)
        }

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL

            elevation = Dimens.dp(2).toFloat()
        }

        fun setText(text: String) {
            label.text = text
        }
    }
}
