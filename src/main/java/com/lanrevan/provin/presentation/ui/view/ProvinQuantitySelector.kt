/*
 * A quantity stepper that switches between a collapsed state and an expanded state. Collapsed, it
 * is a single frame tinted with initialColor that shows only the plus icon or only the count;
 * expanded, it shows minus, count and plus on a white outlined background. collapse and expand
 * each build an AnimatorSet of color and width animators that run together, and they share
 * isCollapsed, backgroundColor and the three frame widths. Counter changes arrive in
 * onCounterUpdated, which expands, collapses or restarts the timer. When timerEnabled is set,
 * setMax creates a main-looper Handler and collapseTask, which expand then posts collapseDelay ms
 * later; reset removes both.
 */
package com.lanrevan.provin.presentation.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.animation.addListener
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import app.ui.text.TextStyles
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.util.Animators
import controls.CollapseTask
import app.ui.card.CounterTextView
import app.ui.card.SelectorCollapseListener
import app.ui.card.SelectorExpandWidthListener
import app.ui.card.SelectorNegativeWidthListener
import app.ui.card.SelectorNegativeWidthUpdater
import app.ui.card.SelectorPositiveWidthListener
import app.ui.card.SelectorPositiveWidthUpdater
import ui.listeners.FrameParams
import app.theme.colors.ColorPalette
import app.view.QuantitySelector
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import ui.util.ThemeColor
import dimens.Dimens

/**
 * The view is built only in code with extra arguments, so it lacks the standard inflation
 * constructors; startCollapsed picks the first state and isExpandable is what canRemove reports.
 */
@SuppressLint("ViewConstructor")
class ProvinQuantitySelector(
    context: Context,
    private val initialColor: Int,
    startCollapsed: Boolean = true,
    private val timerEnabled: Boolean = true,
    private val isExpandable: Boolean = false
) : QuantitySelector(context) {

    /**
     * Holds the last fill color, so the next color animation starts from it: initialColor when
     * starting collapsed, whiteTertiary otherwise.
     */
    private var backgroundColor: Int =
        if (startCollapsed) initialColor else ColorPalette.whiteTertiary.resolve(context)

    /**
     * Alpha given to a plus or minus frame while it is disabled.
     */
    private val disabledAlpha = 0.3f
    /**
     * Stays false only until init calls collapse(true) when startCollapsed is set.
     */
    private var isCollapsed = false
    /**
     * collapseTask and handler are null until setMax runs with timerEnabled, and reset nulls them
     * again; every posting site skips when either is null.
     */
    private var collapseTask: CollapseTask? = null
    private var handler: Handler? = null
    /**
     * setMax and setCountSilently set this to false, so a later counter update on a collapsed view
     * collapses instantly instead of expanding.
     */
    private var canExpand = true
    /**
     * Set by reset, and consumed by the next onCounterUpdated call, which then returns without
     * doing anything.
     */
    private var suppressTimerReset = false

    /**
     * Milliseconds to wait after expanding or after a counter update before collapseTask is
     * posted.
     */
    private val collapseDelay = 2000L


    init {
        minimumHeight = Dimens.dp(36)

        // Rounded background with a 1dp light stroke; collapse and reset later recolor this same
        // drawable through setTint instead of rebuilding it.
        val shapeBuilder = ShapeBuilder(context)
        shapeBuilder.cornerRadius(Dimens.dp(12))
        val properties = shapeBuilder.properties
        shapeBuilder.solidColor(backgroundColor)
        properties.strokeWidth = Dimens.dp(1)
        shapeBuilder.strokeSolidColor(ColorPalette.lightSmoke)
        quantitySelectorView.background = shapeBuilder.force()

        // The frame is as tall as frameSize and pinned to the END edge, so width animations grow
        // and shrink it from that side.
        val params = FrameParams(ViewGroup.LayoutParams.MATCH_PARENT, frameSize)
        params.gravity = Gravity.END
        quantitySelectorView.layoutParams = params

        // A zero-duration collapse puts the view in its collapsed layout with no visible
        // animation; otherwise both icons take initialColor at once.
        if (startCollapsed) {
            collapse(true)
        } else {
            val color = ThemeColor(initialColor, initialColor)
            positiveIconView.setColor(color)
            negativeIconView.setColor(color)
        }
    }

    /**
     * Starts in whiteTertiary; expand animates it to initialColor.
     */
    override fun createNegativeIconView(): IconView {
        val view = IconView(context)
        view.setColor(ColorPalette.whiteTertiary)
        view.setIcon("g_minus-outline")
        view.setPadding(Dimens.dp(6))
        return view
    }

    override fun createPositiveIconView(): IconView {
        val view = IconView(context)
        view.setColor(ColorPalette.whiteTertiary)
        view.setIcon("g_plus-outline")
        view.setPadding(Dimens.dp(6))
        return view
    }

    /**
     * Tapping the count calls increment, which expands a collapsed view first.
     */
    override fun createCounterTextView(): CounterTextView {
        val view = CounterTextView(context)
        view.text = counter.toString()
        view.setPadding(0, 0, 0, Dimens.dp(5))
        view.textAlignment = View.TEXT_ALIGNMENT_CENTER
        view.gravity = Gravity.CENTER_VERTICAL
        TextStyler.textColor(view, ColorPalette.nearBlack)
        TextStyles.applyTypography(view, Typography.B20)
        TextStyler.noPadding(view)

        view.setOnClickListener { increment() }
        return view
    }

    /**
     * The remove permission follows the isExpandable constructor argument.
     */
    override fun canRemove(): Boolean = isExpandable

    /**
     * Sum of Dimens.dp(40) and iconPadding; it is both the collapsed width of the whole view and
     * the expanded width of each button frame.
     */
    override val frameSize: Int get() = Dimens.dp(40) + iconPadding

    private val iconPadding: Int
        get() = Dimens.dp(2)

    /**
     * First consumes the reset flag. On a collapsed view, canExpand decides between an animated
     * expand and an instant collapse(true); for example, after setCountSilently the view stays
     * collapsed. On an expanded view, only the timer restarts.
     */
    override fun onCounterUpdated(count: Int) {
        if (suppressTimerReset) {
            suppressTimerReset = false
            return
        }
        Log.d(LogTags.tag(this), "resetTimerAndExpand: isCollapsed $isCollapsed ,, $canExpand")
        if (isCollapsed) {
            if (canExpand) {
                expand()
                canExpand = true
            } else {
                collapse(true)
            }
        } else {
            // Restart the auto-collapse timer
            handler?.let {
                // Removing before posting keeps at most one pending collapseTask from this path;
                // return@let skips both calls when the task is null.
                it.removeCallbacks(collapseTask ?: return@let)
                it.postDelayed(collapseTask ?: return@let, collapseDelay)
            }
        }
    }

    /**
     * Runs the base decrement, then expands if collapsed. When the count lands on minimumQuantity,
     * it starts an animated collapse and tells the listener.
     */
    override fun decrement() {
        super.decrement()
        if (isCollapsed) expand()
        if (counter == minimumQuantity) {
            collapse(false)
            onChangeListener?.onZeroReached()
        }
    }

    /**
     * A disabled frame is dimmed to disabledAlpha and stops taking clicks.
     */
    override fun setNegativeEnabled(enabled: Boolean) {
        negativeFrameLayout.setAlpha(if (enabled) 1f else disabledAlpha)
        negativeFrameLayout.setClickable(enabled)
        negativeFrameLayout.setEnabled(enabled)
    }

    /**
     * Expands before the base increment, so isCollapsed is already false when the counter changes.
     */
    override fun increment() {
        if (isCollapsed) expand()
        super.increment()
    }

    override fun setPositiveEnabled(enabled: Boolean) {
        positiveFrameLayout.setAlpha(if (enabled) 1f else disabledAlpha)
        positiveFrameLayout.setClickable(enabled)
        positiveFrameLayout.setEnabled(enabled)
    }

    /**
     * Marks the view collapsed and animates it toward the collapsed look; isSkip makes every
     * animator jump straight to its end value.
     */
    fun collapse(isSkip: Boolean) {
        isCollapsed = true
        val currentFill = positiveIconView.getFillColor()
        // Is null when the plus icon reports no fill color.
        val fillColorAnimator = currentFill?.let {
            Animators.animateThemeColor(context, currentFill, ColorPalette.whiteTertiary) { color ->
                positiveIconView.setColor(color)
            }
        }

        // Runs from the current backgroundColor to initialColor, tinting the existing drawable and
        // storing each step so expand can start from it.
        val backgroundColorAnimator = Animators.animateColor(
            backgroundColor,
            initialColor
        ) { color ->
            backgroundColor = color
            quantitySelectorView.background.setTint(color)
        }

        val textColorAnimator = Animators.animateColor(
            counterTextView.currentTextColor,
            ColorPalette.whiteTertiary.resolve(context)
        ) { color ->
            counterTextView.setTextColor(color)
        }

        // Shrinks the whole selector from its current width down to frameSize.
        val widthAnimator = ValueAnimator.ofInt(
            quantitySelectorView.width,
            frameSize
        ).apply {
            addUpdateListener(SelectorCollapseListener(this@ProvinQuantitySelector, this))
        }

        // Shrinks the minus frame to 0, and on end fixes its layout width at 0 so it stays hidden.
        val negativeLayoutAnimator = ValueAnimator.ofInt(negativeFrameLayout.width, 0).apply {
            addUpdateListener(SelectorNegativeWidthUpdater(this@ProvinQuantitySelector))
            addListener(
                onEnd = {
                    negativeFrameLayout.updateLayoutParams {
                        width = 0
                    }
                }
            )
        }

        // Same as the minus frame, for the plus frame; it is played only when the count is
        // nonzero.
        val positiveLayoutAnimator = ValueAnimator.ofInt(positiveFrameLayout.width, 0).apply {
            addUpdateListener(SelectorPositiveWidthUpdater(this@ProvinQuantitySelector))
            addListener(
                onEnd = {
                    positiveFrameLayout.updateLayoutParams {
                        width = 0
                    }
                }
            )
        }

        val collapseAnimatorSet = AnimatorSet()

        // With a zero count the plus button stays visible
        if (counter == 0) {
            collapseAnimatorSet.playTogether(
                backgroundColorAnimator,
                fillColorAnimator,
                textColorAnimator,
                widthAnimator,
                negativeLayoutAnimator
            )
        } else {
            // With a nonzero count the plus frame also shrinks to 0, leaving only the count inside
            // the frameSize-wide box.
            collapseAnimatorSet.playTogether(
                backgroundColorAnimator,
                fillColorAnimator,
                textColorAnimator,
                widthAnimator,
                negativeLayoutAnimator,
                positiveLayoutAnimator
            )
        }
        // A zero duration is used at init and when onCounterUpdated must collapse without showing
        // an animation.
        if (isSkip) {
            collapseAnimatorSet.duration = 0
        }
        collapseAnimatorSet.start()
    }

    /**
     * Animator listener that, on end, sets the selector frame's layout width to frameSize; its
     * other callbacks do nothing.
     */
    class FrameWidthSyncListener(
        private val selector: ProvinQuantitySelector
    ) : Animator.AnimatorListener {
        override fun onAnimationEnd(animator: Animator) {
            selector.quantitySelectorView.updateLayoutParams {
                width = selector.frameSize
            }
        }

        override fun onAnimationStart(animator: Animator) = Unit
        override fun onAnimationRepeat(animator: Animator) = Unit
        override fun onAnimationCancel(animator: Animator) = Unit
    }

    /**
     * Animator listener that, on end, sets the selector frame's layout width to the whole view's
     * width, its expanded size; its other callbacks do nothing.
     */
    class FullWidthSyncListener(
        private val selector: ProvinQuantitySelector
    ) : Animator.AnimatorListener {
        override fun onAnimationEnd(animator: Animator) {
            selector.quantitySelectorView.updateLayoutParams {
                width = selector.width
            }
        }

        override fun onAnimationStart(animator: Animator) = Unit
        override fun onAnimationRepeat(animator: Animator) = Unit
        override fun onAnimationCancel(animator: Animator) = Unit
    }

    /**
     * Restarts the collapse timer, marks the view expanded, then animates colors and widths to the
     * expanded look and posts collapseTask again when the set ends.
     */
    fun expand() {
        handler?.let {
            it.removeCallbacks(collapseTask ?: return@let)
            it.postDelayed(collapseTask ?: return@let, collapseDelay)
        }
        isCollapsed = false
        // Both icons animate from the minus icon's current fill to initialColor.
        val colorFrom = negativeIconView.getFillColor()
        val fillColorAnimator = colorFrom?.let {
            Animators.animateThemeColor(
                context,
                colorFrom,
                ThemeColor(initialColor, initialColor)
            ) { color ->
                negativeIconView.setColor(color)
                positiveIconView.setColor(color)
            }
        }

        val textColorAnimator = Animators.animateColor(
            counterTextView.currentTextColor,
            ColorPalette.nearBlack.resolve(context)
        ) { color ->
            counterTextView.setTextColor(color)
        }

        // Widens the selector from its current width to the view's own width.
        val widthAnimator = ValueAnimator.ofInt(
            quantitySelectorView.width,
            width
        ).apply {
            addUpdateListener(
                SelectorExpandWidthListener(this@ProvinQuantitySelector, this)
            )
        }

        // Each step rebuilds a white drawable with a mistGray stroke, so the visible fill does not
        // follow the animated value; only backgroundColor does, which gives the next collapse its
        // start color.
        val backgroundColorAnimator = Animators.animateColor(
            backgroundColor,
            ColorPalette.whiteTertiary.resolve(context)
        ) { color ->
            val shapeBuilder = ShapeBuilder(context)
            shapeBuilder.cornerRadius(Dimens.dp(12))
            shapeBuilder.solidColor(ColorPalette.white)
            shapeBuilder.strokeSolidColor(ColorPalette.mistGray)
            shapeBuilder.properties.strokeWidth = Dimens.dp(1)
            quantitySelectorView.background = shapeBuilder.force()
            backgroundColor = color
        }

        // Both frames grow to frameSize, and on end their layout widths are fixed there.
        val negativeLayoutAnimator = ValueAnimator.ofInt(negativeFrameLayout.width, frameSize).apply {
            addUpdateListener(SelectorNegativeWidthListener(this@ProvinQuantitySelector))
            addListener(
                onEnd = {
                    negativeFrameLayout.updateLayoutParams {
                        width = frameSize
                    }
                }
            )
        }

        val positiveLayoutAnimator = ValueAnimator.ofInt(positiveFrameLayout.width, frameSize).apply {
            addUpdateListener(SelectorPositiveWidthListener(this@ProvinQuantitySelector))
            addListener(
                onEnd = {
                    positiveFrameLayout.updateLayoutParams {
                        width = frameSize
                    }
                }
            )
        }

        val expandAnimatorSet = AnimatorSet().apply {
            playTogether(
                backgroundColorAnimator,
                textColorAnimator,
                fillColorAnimator,
                widthAnimator,
                negativeLayoutAnimator,
                positiveLayoutAnimator
            )
            // Schedule the auto-collapse once fully expanded
            addListener(
                onEnd = {
                    handler?.let {
                        it.postDelayed(collapseTask ?: return@let, collapseDelay)
                    }
                }
            )
        }
        expandAnimatorSet.start()
    }

    /**
     * Turns off expansion on collapsed counter updates, then, if timerEnabled, creates the handler
     * and task; no auto-collapse is ever posted before this.
     */
    override fun setMax(max: Int) {
        canExpand = false
        super.setMax(max)
        if (this.timerEnabled) {
            this.handler = Handler(Looper.getMainLooper())
            this.collapseTask = CollapseTask(this)
        }
    }

    /**
     * Cancels and drops the timer, so nothing auto-collapses until setMax runs again. It then sets
     * the collapsed layout directly, with no animation: minus at 0, plus and whole frame at
     * frameSize, colors back to their collapsed values.
     */
    fun reset() {
        collapseTask?.let { task ->
            handler?.removeCallbacks(task)
        }
        handler = null
        collapseTask = null
        // Set before counter is assigned, so the next onCounterUpdated call returns at once.
        suppressTimerReset = true
        counter = 0
        negativeFrameLayout.updateLayoutParams {
            width = 0
        }
        positiveFrameLayout.updateLayoutParams {
            width = frameSize
        }
        quantitySelectorView.updateLayoutParams {
            width = frameSize
        }
        backgroundColor = initialColor
        quantitySelectorView.background.setTint(backgroundColor)
        positiveIconView.setColor(ColorPalette.whiteTertiary)
        TextStyler.textColor(counterTextView, ColorPalette.whiteTertiary)
    }

    /**
     * Sets the count with canExpand false, so a collapsed view is snapped back collapsed instead
     * of expanding.
     */
    fun setCountSilently(count: Int) {
        canExpand = false
        super.setCount(count)
    }

    /**
     * Passes the state to the direct children, then dims or restores both button frames.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        children.forEach {
            it.isEnabled = enabled
            it.isClickable = enabled
            it.isFocusable = enabled
        }
        setPositiveEnabled(enabled)
        setNegativeEnabled(enabled)
    }
}
