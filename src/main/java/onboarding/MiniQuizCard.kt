/*
 * Builds a full-size onboarding card with three layers: a background image loaded from a named
 * resource, a gradient overlay, and a bottom-anchored column holding the title, description and a
 * button row. QuizButtonsView holds a Next pill and a Skip text and wires them to the two
 * callbacks passed into MiniQuizCard. PillLabel is the bordered, pill-style label used for Next.
 * Layering follows addView order, so the image lies under the gradient and the gradient under the
 * text column. If the image resource can't be read or written, the card still appears, just
 * without a picture.
 */
package onboarding

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import margins.Margins
import app.display.WindowUtils
import app.icon.ResourceProvider
import localization.Strings
import app.theme.colors.ColorPalette
import app.ui.card.CounterTextView
import dimens.Dimens
import app.ui.text.TextStyler
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import com.lanrevan.provin.presentation.ui.view.Typography
import java.io.File
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams

class MiniQuizCard(
    context: Context,
    val onCloseListener: () -> Unit ,
    val onNextListener:  () -> Unit ,
) : FrameLayout(context) {
    val margin = Dimens.dp(20)
    /**
     * This is half the base margin, and the title uses half of this again as its top margin: a
     * quarter of the base.
     */
    val smallMargin = Dimens.dp(20) / 2
    init {
        val bgImg: ImageView = ImageView(context)

        // Write the background image resource into the cache directory, if available
        val path: File? = try {
            // This is called for its effect before the static lookup below, and the returned
            // instance is not kept.
            ResourceProvider.getInstance()
            val resource = ResourceProvider.getResource("miniQuizMain", Resource.Type.Image)
            val file = File(bgImg.context.cacheDir, "miniQuizMain")
            // The file is rewritten into the cache directory each time a card is constructed.
            resource.writeTo(file)
            file
        } catch (throwable : Throwable) {
             null
         }

        // The image view is configured only when a file was written. FIT_XY stretches the image to
        // the card's bounds and ignores its aspect ratio.
        if (path != null) {
            androidx.lifecycle.h_2.h(bgImg, path)
            bgImg.scaleType = ImageView.ScaleType.FIT_XY
        }
            // The image view is added in every case, so it always takes the bottom layer.
            addView(bgImg, FrameParams.matchParent())

        // Gradient over bg
        val transparentView = View(context)
        // The gradient is added after the image, so it draws over it; its three stops are black,
        // transparent and a shadow black at alpha 180.
        transparentView.background = ShapeBuilder(context).apply {
            properties.useGradient = true
            properties.gradientType = 0
            properties.gradientAngle = 90
            setGradientColorsArrayFrom(
                ColorPalette.black ,
                ColorPalette.transparent ,
                ColorPalette.shadowBlack.withAlpha(180))
        }.build()
        addView(transparentView, FrameParams.matchParent())


        // Add elements
        with(LinearLayout(context)) {
            orientation = LinearLayout.VERTICAL

            // Title
            with(CounterTextView(context)) {       // the title
                app.ui.text.TextStyles.applyTypography(this, Typography.B24)
                    text = Strings.localized("Don't just take supplements!")
                TextStyler.setColor(this, ColorPalette.white)
                TextStyler.setAlignment(this, 2)
                val params = LinearLayoutParams.matchWidth()
                // The title sits a quarter of the base margin below the column's top and half a
                // margin above the description.
                Margins.set(params, margin, smallMargin / 2, margin, smallMargin)
                addView(this, params)
            }

            // Description
            with(CounterTextView(context)) {
                app.ui.text.TextStyles.applyTypography(this, Typography.R16)
                    text = Strings.localized("Take supplements that are Provin for you!")
                TextStyler.setColor(this, ColorPalette.white)
                TextStyler.setAlignment(this, 2)
                val params = LinearLayoutParams.matchWidth()
                Margins.set(params, margin, 0, margin, smallMargin)
                addView(this, params)

            }

            // the next btn  row!
            addView(QuizButtonsView(context, onCloseListener, onNextListener), LinearLayoutParams.matchWidth())

            // The column spans the card's width and is pinned to its bottom, so the text and
            // buttons overlay the lower part of the background.
            val params = FrameParams.matchWidth()
            params.gravity = Gravity.BOTTOM
            // The explicit label is needed here, because inside with(LinearLayout) a bare addView
            // would add the column to itself.
            this@MiniQuizCard.addView(this , params)

        }
    }

    @SuppressLint("ViewConstructor")
    class QuizButtonsView(
        context: Context,
        val onCloseClearListener: () -> Unit,
        val onNextClickListener: () -> Unit
    ) : LinearLayout(context) {
        private val padding = Dimens.dp(20)
        /**
         * This is twice the regular padding and is used only as the Next pill's start and end
         * padding.
         */
        private val largePadding = Dimens.dp(20) * 2


        /**
         * Assigned inside the apply block during init, so that setButtonTitle can change the Next
         * text later.
         */
        val nextButton: PillLabel

        private val hasNoHardwareKeys: Boolean

        init {
            // True only when the device reports neither a Home key nor a Back key; this decides
            // whether Skip gets a bottom margin.
            hasNoHardwareKeys = !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME) && !KeyCharacterMap.deviceHasKey(
                KeyEvent.KEYCODE_BACK)
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            elevation = 0f
            setPadding(padding, padding, padding, padding)

            // Next button
                PillLabel(context).apply {
                    setPaddingRelative(largePadding, 0, largePadding, 0)
                    androidx.navigation.b_2.g(this, ColorPalette.transparent.resolve(getContext()))
                    setText(Strings.localized("Next"))
                    setOnClickListener {            // next fn
                        onNextClickListener()
                    }
                    nextButton = this
                    this@QuizButtonsView.addView(this, LinearLayoutParams.matchWidth())
                }


                // Skip button, kept above the navigation bar on devices without hardware keys
                CounterTextView(context).apply {
                    TextStyler.setColor(this, ColorPalette.white)
                    text = Strings.localized("Skip")
                    setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
                    setOnClickListener { onCloseClearListener() }  // close fn
                if (hasNoHardwareKeys) {
                    val params = LinearLayoutParams.wrapContent()
                    // The navigation bar height is read once, at construction, and the margin
                    // doesn't follow any later change to it.
                    Margins.set(params, 0, 0, 0, WindowUtils.getNavigationBarHeight(context))
                    this@QuizButtonsView.addView(this, params)
                } else {
                   this@QuizButtonsView.addView(this, LinearLayoutParams.wrapContent())
                }


            }
        } // end init

        /**
         * This changes only the Next pill's text; Skip keeps its label.
         */
        fun setButtonTitle(text: String) {
            nextButton.setText(text)
        }
    }

    /**
     * A horizontal row holding one white label over a square, white-stroked shape. The shape's
     * three gradient stops all use the same faded white, so it shows as an even fill.
     */
    class PillLabel(context: Context) : LinearLayout(context) {

        val label: CounterTextView

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL
            // A small elevation lifts the pill above the row, which itself has elevation 0.
            elevation = Dimens.dp(2).toFloat()
            background =
                    ShapeBuilder(context).apply {
                setupSquareShape()
                setupColorFrom(ColorPalette.transparent)
                properties.strokeWidth = Dimens.dp(1)
                setStrokeColor(ColorPalette.white)
                properties.useGradient = true
                properties.gradientType = 0
                setGradientColorsArrayFrom(
                    ColorPalette.whiteFaded,
                    ColorPalette.whiteFaded,
                    ColorPalette.whiteFaded)
            }.build()

            with(CounterTextView(context)) {
                app.ui.text.TextStyles.applyTypography(this, Typography.B14)
                TextStyler.setColor(this, ColorPalette.white)
                label = this

                val params = LinearLayoutParams.wrapContent()
                // The 13 dp top and bottom margins set the pill's height, since the pill itself
                // has no vertical padding.
                Margins.set(params, 0, Dimens.dp(13), 0, Dimens.dp(13))
                this@PillLabel.addView(this, params)
            }
        }

        fun setText(text: String) {
            // This forwards to the inner label, which is created in init, so it is always set
            // before any call.
            label.setText(text)
        }
    }
}
