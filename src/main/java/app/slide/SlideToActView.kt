/*
 * Draws a slide-to-confirm control: a rounded track, a centred label and a square thumb the user
 * drags sideways. Touch moves change the raw travel mPosition, and its setter derives progress,
 * inverseProgress and the mirrored mEffectivePosition that onDraw and hit testing read. On release
 * the thumb either animates back to the start or, past threshold and when not locked, the view
 * disables itself and calls onSlideCompleteListener. Width and height stay zero until
 * onSizeChanged runs, so position, label placement and corner radius only make sense after layout.
 */
package app.slide

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import app.ui.text.TextStyles
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import styleable.SlideToActStyleable
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import app.ui.card.StyledTextView
import localization.Strings

/**
 * [SlideToActView] renders a slide to action control.
 */
class SlideToActView @JvmOverloads constructor(
    context: Context,
) : View(context, null, R.attr.slideToActViewStyle) {

    // VARIABLES
    private val threshold = 0.8f // Points to the threshold before which the button will reset

    /**
     * Set to 8dp in init, then replaced by a quarter of the height on every size change. It rounds
     * the track and the outline and scales the thumb radius.
     */
    private var cornerRadius: Int = -1

    /**
     * Pixel sizes from 280dp and 72dp, which onMeasure uses when the parent gives no exact size.
     */
    private var defaultWidth: Int = 0
    private var defaultHeight: Int = 0
    /**
     * While true, every release animates the thumb back, whatever the progress.
     */
    private var locked: Boolean = false
    /**
     * Mirrors the drawn thumb position and inverts the drag direction in onTouchEvent.
     */
    private var reversed: Boolean = false
    /**
     * Called once on a successful release; the view then sets isEnabled to false, so later touches
     * go to the base View handling.
     */
    var onSlideCompleteListener: OnSlideCompleteListener? = null

    // The failure listener is not supported: it always reads as null and assignments are ignored.
    var onSlideUserFailedListener: OnSlideUserFailedListener?
        get() = null
        set(value) {}

    // FIELDS
    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Paint used by onDraw for the label. The mTextView initializer reassigns it to that text
     * view's paint.
     */
    private var textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Thumb position used for drawing and hit testing, mirrored when reversed.
    private var mEffectivePosition = 0
        set(value) {
            // When reversed is true, flip alignment by subtracting value from full width minus thumb height.
            field = if (reversed) (width - height - value) else value
        }

    // CUSTOM ATTRIBUTES : DRAW SPECIFIC
    var outerColor: Int = 0
        set(value) {
            field = value
            outerPaint.color = value
            invalidate()
        }

    var innerColor: Int = 0
        set(value) {
            field = value
            innerPaint.color = value
            invalidate()
        }

    var textColor: Int = 0
        set(value) {
            field = value
            mTextView.setTextColor(value)
            textPaint.color = value
            invalidate()
        }

    // VARIABLES : DRAW RELATED
    private var width = 0
    private var height = 0
    /**
     * Label centre and baseline, stay -1 until onSizeChanged computes them.
     */
    private var textX = -1f
    private var textY = -1f

    // FIELDS : DRAW RELATED
    private val padding: Int = 30
    // Compute progress based on raw position and normalized alignment.
    private var mPosition = 0
        set(value) {
            // Travel runs from 0 to width - height. Example: width 600, height 100, value 400
            // gives progress 0.8 and inverseProgress 0.2. When width equals height (also before
            // layout), progress falls to 0 and mEffectivePosition is left as it was.
            field = value
            if (width - height == 0) {
                progress = 0f
                inverseProgress = 1f
            } else {
                progress = value.toFloat() / (width - height)
                inverseProgress = 1 - (value.toFloat() / (width - height))
                mEffectivePosition = value
            }
        }
    private var progress = 0f
    private var inverseProgress = 1f
    /**
     * These coordinates are overwritten in init and again on every draw.
     */
    private val thumbRect: RectF = RectF(mPosition.toFloat()+padding, padding.toFloat(), height + mPosition.toFloat() - padding, 0f)

    /**
     * Moved to the latest x on each move, so every deltaX is the step since the previous event.
     */
    private var touchStartX = 0f
    /**
     * Set only when a press lands on the thumb, so presses elsewhere on the track never move it.
     */
    private var dragging = false
    private val trackRect: RectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
    /**
     * Setting text also updates mTextView and copies its paint into textPaint. This setter runs
     * during init, after mTextView has been created.
     */
    var text: CharSequence = ""
        set(value) {
            field = value
            mTextView.text = value
            textPaint.set(mTextView.paint)
            invalidate()
        }

    /**
     * The text view's text, paint and transformationMethod feed onDraw, which draws the label
     * itself with textPaint.
     */
    private val mTextView = StyledTextView(context).apply {
        text = Strings.localize("Scroll if taken")
        textAlignment = TEXT_ALIGNMENT_CENTER
        gravity = Gravity.CENTER_VERTICAL
        TextStyler.applyTextColor(this, ColorPalette.black)
        TextStyles.applyTypography(this, Typography.B14)
        setPaddingRelative(Dimens.dp(20), 0, 0, 0)
        textPaint = paint
    }

    init {

        // The typed array must be recycled, so reading it sits in try/finally.
        val attributes = context.theme.obtainStyledAttributes(
            null,
            SlideToActStyleable.attributes,
            R.attr.slideToActViewStyle,
            R.style.SlideToActView,
        )

        val outerColorValue: Int
        val innerColorValue: Int
        try {
            val defaultServiceHeight = 72
            val defaultServiceWidth = 280

            // 72dp and 280dp turned into pixels for the current display density.
            defaultHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                defaultServiceHeight.toFloat(),
                resources.displayMetrics,
            ).toInt()
            defaultWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                defaultServiceWidth.toFloat(),
                resources.displayMetrics,
            ).toInt()

            // A height attribute at index 13, when present, replaces the 72dp default height.
            defaultHeight = attributes.getDimensionPixelSize(
                13,
                defaultHeight,
            )

            cornerRadius = Dimens.dp(8)
            outerColorValue = ColorPalette.mistGray.resolve(context)
            innerColorValue = ColorPalette.white.resolve(context)
            val textColorValue = ColorPalette.shadowBlack.resolve(context)
            text = Strings.localize("Scroll if taken")
            textColor = textColorValue
            locked = attributes.getBoolean(16, false)
            // Runs while width and height are still zero, so it only resets progress.
            setReversed(attributes.getBoolean(17, false))

            Dimens.dp(40)
        } finally {
            attributes.recycle()
        }

        thumbRect.set(mEffectivePosition.toFloat() + padding, padding.toFloat(), mEffectivePosition.toFloat() + height - padding, 0f)
        trackRect.set(0f, 0f, width.toFloat() - 0, height.toFloat())
        textPaint.apply {
            textAlign = Paint.Align.CENTER
        }

        // The color setters copy the values into the paints and invalidate.
        outerColor  = outerColorValue
        innerColor  = innerColorValue
        // Outline matching the rounded track, sized from the view's current width, height and
        // cornerRadius.
        outlineProvider  = RoundOutlineProvider()
    }

    override fun performClick() = super.performClick()

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    /**
     * Assigning mPosition to itself reruns its setter, so mEffectivePosition is recomputed under
     * the new direction.
     */
    fun setReversed(reversed: Boolean) {
        this.reversed = reversed
        // Trigger position re-calculation for the new alignment
        mPosition = mPosition
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        // The track is redrawn from the current size on each frame, rounded by cornerRadius.
        val inner = cornerRadius
        val small = padding
        val h = height.toFloat()

        val trackRect = this.trackRect.apply {
            set(0f, 0f, width.toFloat() - 0f, height.toFloat())
        }

        canvas.drawRoundRect(
            trackRect,
            inner.toFloat(),
            inner.toFloat(),
            outerPaint,
        )

        val p0 = inverseProgress

        // inverseProgress <= 0.1 means progress >= 0.9. From there the track gets a
        // tangerine-to-violet gradient and the label switches to white "Done!".
        if (p0.toDouble() <= 0.1) {
            // The gradient runs over a fixed 500px wide span and is clamped beyond it.
            val bgGradient = LinearGradient(
                0f,
                0f,
                500f,
                h,
                ColorPalette.tangerine.resolve(context),
                ColorPalette.violet.resolve(context),
                Shader.TileMode.CLAMP,
            )

            val backgroundPaint = Paint().apply {
                shader = bgGradient
            }

            canvas.drawRoundRect(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                40f,
                40f,
                backgroundPaint,
            )

            this.textPaint.color = ColorPalette.white.resolve(context)
            text = Strings.localize("Done!")
        } else {
            // Below 90% progress the label returns to the black default text, so an animated
            // return restores it.
            text = Strings.localize("Scroll if taken")
            this.textPaint.color = ColorPalette.black.resolve(context)
        }
        // Applies mTextView's transformation, if one is set, so the drawn label matches how that
        // text view would show it.
        val transformed = mTextView.transformationMethod?.getTransformation(text, mTextView) ?: text
        // textPaint is centre-aligned, so textX is the label's centre and textY its baseline.
        canvas.drawText(transformed, 0, transformed.length, textX, textY, textPaint)
        // Update the thumb rectangle using the effective (alignment-normalized) position.
        val h2 = height
        val r = h2 - small

        val thumbDiameter = h2.toFloat()
        // The thumb is a square of side height - 2 * padding, offset by mEffectivePosition.
        // Example: height 200 gives a 140px square from x = pos + 30 to pos + 170.
        val thumbRect = this.thumbRect.apply {
            set(
                mEffectivePosition.toFloat() + small,
                small.toFloat(),
                mEffectivePosition.toFloat() + r,
                thumbDiameter - small,
            )
        }
        // Scales the corner radius to the thumb's size. Example: height 200, padding 30 gives
        // scale 140 / 200 = 0.7, and with cornerRadius 50 a thumb radius of 35.
        val scale = (r - small) / thumbDiameter
        val thumbRadius = inner.toFloat() * scale

        canvas.drawRoundRect(
            thumbRect,
            thumbRadius,
            thumbRadius,
            innerPaint,
        )

        canvas.save()

        canvas.restore()
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the default at it, and any other mode uses the
     * default. Example: AT_MOST 500 with an 840px default width gives 500.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthsMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val calculatedWidth =
            when (widthsMode) {
                MeasureSpec.EXACTLY -> widthSize
                MeasureSpec.AT_MOST -> Math.min(defaultWidth, widthSize)
                else -> defaultWidth
            }

        val calculatedHeight =
            when (heightMode) {
                MeasureSpec.EXACTLY -> heightSize
                MeasureSpec.AT_MOST -> Math.min(defaultHeight, heightSize)
                else -> defaultHeight
            }

        this.setMeasuredDimension(calculatedWidth, calculatedHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        width = w
        height = h
        // Corner radius follows the height, for example 25px for a 100px tall view.
        cornerRadius = (height / 4)
        textX = width / 2f
        // center text vertically
        textY = height / 2f - ((textPaint.descent() + textPaint.ascent()) / 2)
        // Every resize puts the thumb back at the start and recomputes progress for the new width.
        mPosition = 0
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when {
            // A press counts as a click before any other check, even while the view is disabled.
            e?.action == MotionEvent.ACTION_DOWN -> super.performClick()
        }

        if ((e == null) || !isEnabled) {
            return super.onTouchEvent(e)
        }

        val x = e.x
        val y = e.y
        // The hit area is the full-height square at the drawn position, larger than the padded
        // thumb. The strict comparisons leave out its edges.
        val thumbArea: RectF =
            RectF().apply {
                set(
                    mEffectivePosition.toFloat(),
                    0f,
                    mEffectivePosition.toFloat() + height,
                    height.toFloat(),
                )
            }

        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                val touchableSpace =
                    x > thumbArea.left &&
                        x < thumbArea.right &&
                        y > thumbArea.top &&
                        y < thumbArea.bottom

                if (touchableSpace) {
                    dragging = true
                    touchStartX = x
                    // Stops the parent from taking over the gesture while the thumb is dragged.
                    super.getParent().requestDisallowInterceptTouchEvent(true)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    val deltaX = x - touchStartX
                    touchStartX = x
                    // Move with normalized alignment
                    if (reversed) {
                        // In reversed mode, a leftward move (negative deltaX) increases travel.
                        mPosition -= deltaX.toInt()
                    } else {
                        mPosition += deltaX.toInt()
                    }
                    // Clamps travel to 0..width - height. Each assignment reruns the setter, so
                    // progress matches the clamped value.
                    if (mPosition < 0f) {
                        mPosition = 0
                    }
                    if (mPosition > width - height) {
                        mPosition = width - height
                    }
                    invalidate()
                }
            }

            MotionEvent.ACTION_UP -> {
                super.getParent().requestDisallowInterceptTouchEvent(false)
                when {
                    // Use normalized position for thumb travel checks.
                    mPosition > 0f && (locked || progress < threshold) -> {
                        ValueAnimator.ofInt(mPosition, 0).apply {
                            addUpdateListener { updatePositionFromAnimation(it) }
                            start()
                        }
                    }

                    // At 80% of travel or more, the view disables itself before notifying, which
                    // blocks further drags.
                    mPosition > 0f && progress >= threshold -> {
                        isEnabled = false
                        onSlideCompleteListener?.onSlideComplete()
                    }
                }
                dragging = false
            }
        }

        // Returning true keeps receiving the rest of the gesture for every event handled here.
        return true
    }

    interface OnSlideCompleteListener {
        fun onSlideComplete()
    }

    /**
     * Has no methods, and the listener property above always reads as null.
     */
    interface OnSlideUserFailedListener

    /**
     * Platform outline for clipping and shadows, a round rect over the whole view using the
     * current cornerRadius.
     */
    inner class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(
            view: View?,
            outline: Outline?,
        ) {
            if (view != null && outline != null) {
                outline.setRoundRect(
                    0,
                    0,
                    this@SlideToActView.width + 0,
                    this@SlideToActView.height,
                    cornerRadius.toFloat(),
                )
            }
        }
    }

    // ANIM
    private fun updatePositionFromAnimation(animation: ValueAnimator) {
        // Each animation frame goes through the mPosition setter, so progress and the mirrored
        // position follow the thumb on its way back.
        val animatedValue = animation.animatedValue as Int
        mPosition = animatedValue
        invalidate()
    }


}
