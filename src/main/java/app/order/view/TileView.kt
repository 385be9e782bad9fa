/*
 * TileView is an abstract LinearLayout that declares no members of its own and serves as a
 * namespace for two small views. IconLabelTile extends it and stacks a 60dp icon above a centered
 * label of up to two lines, with press feedback on touch. SelectableLabel is a FrameLayout, not a
 * TileView: a pill-shaped centered label whose text color flips with its selected state.
 */
package app.order.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.ui.text.TextStyles
import app.animation.ScaleBounceAnimator
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import dimens.dp
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams

abstract class TileView(context: Context) : LinearLayout(context) {

    class IconLabelTile(context: Context) : TileView(context) {
        val iconImage: ImageView
        val labelText: StyledTextView
        val pressHandler = ScaleBounceAnimator(this)

        init {
            val tileSize = dp(60)

            orientation = VERTICAL
            gravity = Gravity.CENTER
            iconImage = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                // The 60dp icon box minus 10dp padding on each side leaves a 40dp area.
                // CENTER_INSIDE fits the image into that area without enlarging it.
                setPadding(dp(10), dp(10), dp(10), dp(10))
                addView(this, LinearLayoutParams(tileSize, tileSize))
            }
            labelText = StyledTextView(context).apply {
                textAlignment = TEXT_ALIGNMENT_CENTER
                TextStyles.applyTypography(this, Typography.M12)
                applyLineSpacing()
                TextStyler.applyMaxLines(this, 2)
                val labelParams = LinearLayoutParams.fillRow()
                // The gap above the label is dp(20) minus dp(4), rounded per call. At 3x density
                // that is 60 - 12 = 48px.
                Margins.set(labelParams, 0, dp(20) - dp(4), 0, 0)
                addView(this, labelParams)
            }

        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: android.view.MotionEvent?): Boolean {
            when (event?.action) {
                android.view.MotionEvent.ACTION_DOWN -> pressHandler.onPress()
                android.view.MotionEvent.ACTION_UP,
                android.view.MotionEvent.ACTION_CANCEL -> pressHandler.onRelease()
            }
            return super.onTouchEvent(event)
        }
    }

   class SelectableLabel(context: Context) : FrameLayout(context) {
        val labelText: StyledTextView

        init {
            // The 50dp minimum width keeps short labels such as a single digit from producing a
            // narrow pill.
            minimumWidth = dp(50)

                val backgroundBuilder = ShapeBuilder(context)
                backgroundBuilder.cornerRadius(dp(8))
                backgroundBuilder.fillColor(ColorPalette.transparent)
                // At rest the pill is a white outline with a transparent fill; while pressed, the
                // fill turns white.
                backgroundBuilder.pressedColor(ColorPalette.white)
                backgroundBuilder.properties.strokeWidth = dp(1)
                backgroundBuilder.strokeColor(ColorPalette.white)
                background = backgroundBuilder.build()

                // Relative padding puts 20dp on the start and end sides and follows layout
                // direction, so the label stays horizontally inset in both LTR and RTL.
                setPaddingRelative(dp(20), 0, dp(20), 0)

            labelText = StyledTextView(context).apply {
                    TextStyles.applyTypography(this, Typography.R16)
                    addView(this, FrameParams.defaultParams().apply {
                        gravity = Gravity.CENTER
                    })
                }

        }

        /**
         * Selected labels use whiteTertiary text and unselected ones use orange. The color is
         * applied only here, so text keeps its default color until setSelected is first called.
         */
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
                TextStyler.applyTextColor(labelText, if (selected) ColorPalette.whiteTertiary else ColorPalette.orange)
        }

    }

}
