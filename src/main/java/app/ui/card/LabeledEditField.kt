/*
 * Lays out a vertical field: a horizontal, bordered container holding an EditText, with an error
 * label beneath it. Three prebuilt drawables (normal, focused, error) are swapped onto the
 * container by subclass validation and by the LabeledFieldFocusListener attached in init.
 * fixedHeight decides whether a hidden error label keeps its space. ValidatedLabeledField adds a
 * validation rule and a hint that gains an "(optional)" suffix when the rule is FieldRule.NoRule.
 */
package app.ui.card

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import app.common.PhoneDigitRepository
import app.ui.FieldRule
import app.theme.colors.ColorPalette
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.util.color
import dimens.dp
import com.lanrevan.provin.presentation.ui.view.Typography

@SuppressLint("ViewConstructor")
open class LabeledEditField(context: Context) : LinearLayout(context) {
    /**
     * When true, an empty error label is kept INVISIBLE rather than GONE, so the height stays
     * fixed. Change it through setFixedHeight so that label visibility and transitions follow.
     */
    @JvmField
    var fixedHeight = false
    /**
     * Set by subclass validation; it is true while the container shows errorBackground.
     */
    var hasError = false
    private var focusListener: (View.OnFocusChangeListener)? = null

    /**
     * Properties initialize top to bottom, so these drawables and editText must stay declared
     * above editTextContainer, which reads them.
     */
    val normalBackground: Drawable =
        ShapeBuilder(context).apply {
            fill(ColorPalette.white)
            properties.rippleColor = ColorPalette.silver
            strokeColor(ColorPalette.outline)
            properties.borderWidth = dp(1)
            cornerRadius(dp(10))
        }.build()

    val focusedBackground: Drawable =
        ShapeBuilder(context).apply {
            fill(ColorPalette.white)
            strokeColor(ColorPalette.silver)
            properties.borderWidth = dp(1)
            cornerRadius(dp(10))
        }.build()

    /**
     * Unlike the other two backgrounds, this one has no fill.
     */
    val errorBackground: Drawable =
        ShapeBuilder(context).apply {
            strokeColor(ColorPalette.error)
            properties.borderWidth = dp(1)
            cornerRadius(dp(10))
        }.build()

    val editText: EditText =
        EditText(context).apply {
            this.gravity = Gravity.START or Gravity.TOP

            background = ShapeBuilder(context).build()
            app.ui.text.TextStyles.applyTypography(this, Typography.M14)
            color(ColorPalette.textPrimary)
            app.views.ViewColors.setHintTextColor(this, ColorPalette.silver)
            dp(5).let { setPadding(it, it, it, it) }
        }
    val errorLabel: CounterTextView =
        CounterTextView(context).apply {
            // fixedHeight is still false at this point of construction, so the label always starts
            // GONE.
            visibility = if (fixedHeight) VISIBLE else GONE
            app.ui.text.TextStyles.applyTypography(this, Typography.R12)
            color(ColorPalette.errorText)
        }
    val editTextContainer: LinearLayout =
        LinearLayout(context).apply {
            this.orientation = HORIZONTAL
            this.minimumHeight = dp(60)
            this.gravity = Gravity.CENTER_VERTICAL
            // Starts in the normal state; focus handling and validation replace this background
            // later.
            this.background = normalBackground
            addView(
                editText,
                LinearLayoutParams.fillWeight().apply {
                    margins.Margins.set(this, dp(20), 0, 0, 0)
                },
            )
        }

    open fun getText(): String = editText.text.toString()

    fun setText(text: String) = editText.setText(text)

    open fun setHint(hint: String) {
        editText.hint = hint
    }

    fun setInputType(
        type: Int,
    ) {
        editText.inputType = type
    }

    fun setImeOptions(imeOptions: Int) {
        editText.imeOptions = imeOptions
    }

    init {
        orientation = VERTICAL
        // The transition animates the error label appearing and disappearing whenever its
        // visibility toggles.
        layoutTransition =
            LayoutTransition().apply {
                enableTransitionType(LayoutTransition.APPEARING)
                enableTransitionType(LayoutTransition.DISAPPEARING)
            }
        addView(
            editTextContainer,
            FrameParams.fullWidth(),
        )
        addView(
            errorLabel,
            LinearLayoutParams
                .matchWidth()
                .apply {
                    margins.Margins.set(this, dp(10), dp(5), 0, 0)
                },
        )
        // Focus changes on the inner EditText, not on this layout, drive the focus handling.
        editText.setOnFocusChangeListener(LabeledFieldFocusListener(this))
    }

    /**
     * Passes the state down so the inner EditText stops taking input and the container can show
     * its disabled state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled
        editTextContainer.isEnabled = enabled
    }

    /**
     * The listener is registered on this layout and also kept in focusListener.
     */
    override fun setOnFocusChangeListener(l: View.OnFocusChangeListener?) {
        super.setOnFocusChangeListener(l)
        focusListener = l
    }

    /**
     * This is always null here, so validation uses the exception's translated message key.
     */
    val errorMessage: String?
        get() = null

    fun setFixedHeight(fixedHeight: Boolean) {
        this.fixedHeight = fixedHeight
        errorLabel.visibility = if (fixedHeight) VISIBLE else GONE
        // Removing the transition while fixedHeight is on stops label visibility changes from
        // animating. Turning it off restores the same APPEARING and DISAPPEARING transition that
        // init creates.
        this.layoutTransition =
            if (fixedHeight) {
                null
            } else {
                LayoutTransition().apply {
                    enableTransitionType(LayoutTransition.APPEARING)
                    enableTransitionType(LayoutTransition.DISAPPEARING)
                }
            }
    }

    /**
     * Adds a validation rule and a hint decorated from that rule. The rule defaults to a required
     * mobile number checked through the given repository.
     */
    @SuppressLint("ViewConstructor")
    open class ValidatedLabeledField(
        context: Context,
        validatorUtils: PhoneDigitRepository,
    ) : LabeledEditField(context) {
        var hintText = ""
            private set
        var validationType: FieldRule = FieldRule.Required(FieldRule.ValidationRule.MobileLibPhone(validatorUtils))

        /**
         * The styled hint built here replaces the plain one set by super.setHint. It reflects
         * validationType at call time, so call setHint again after changing validationType to
         * refresh the suffix. For example, hint "Name" with NoRule shows "Name (optional)".
         */
        override fun setHint(hint: String) {
            this.hintText = hint

            super.setHint(hint)
            val builder = StyledTextBuilder()
            builder.append(hintText, null)
            if (validationType is FieldRule.NoRule) {
                builder.append(" ", null)
                builder.append("(optional)", null)
            }
            editText.hint = builder.build(context)
        }
    }
}
