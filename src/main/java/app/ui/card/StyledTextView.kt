package app.ui.card

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import app.ui.text.TextStyles
import app.theme.colors.ColorPalette
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.views.setTextColor
import ui.util.ThemeColor

open class StyledTextView(context: Context) : AppCompatTextView(context, null) {

    /** Whether a colour was set after construction; until then the typography helpers colour the label. */
    private var ownTextColor = false
    private var constructed = false

    init {
        textAlignment = TEXT_ALIGNMENT_VIEW_START
        TextStyles.applyTypography(this, Typography.R14)
        setTextColor(ColorPalette.white)
        constructed = true
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        if (constructed) ownTextColor = true
    }

    override fun setTextColor(colors: ColorStateList?) {
        super.setTextColor(colors)
        if (constructed) ownTextColor = true
    }

    /** A label that has set neither typography nor a colour of its own takes the primary text colour when shown. */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyDefaultTextColor()
    }

    /** Gives a label that has set no colour of its own the primary text colour (TextStyles.applyTypography). */
    fun applyDefaultTextColor() {
        if (!constructed || ownTextColor) return
        setTextColor(ColorPalette.primaryText.resolve(context))
        ownTextColor = false
    }

    fun applyLineSpacing() {
        // Adds 3dp between lines; the multiplier of 1 keeps the normal line height.
        setLineSpacing(3.dp.toFloat(), 1f)
    }

    class ColoredTextView(context: Context) : StyledTextView(context) {

        init {
            setPaddingRelative(10.dp, 5.dp, 10.dp, 5.dp)
            TextStyles.applyTypography(this, Typography.M12)
        }

        /**
         * Color.parseColor throws IllegalArgumentException on an unparseable string. Example:
         * "#FF0000" gives red text on red at alpha 51/255, about 20%.
         */
        fun setPalletColor(color: String) {
            setTextColor(Color.parseColor(color))
            val backgroundColor = ThemeColor(Color.parseColor(color), Color.parseColor(color)).withAlpha(51)
            background = ShapeBuilder(context).apply {
                setCornerRadius(8.dp)
                setSolidColor(backgroundColor)
            }.build()
        }
    }

}
