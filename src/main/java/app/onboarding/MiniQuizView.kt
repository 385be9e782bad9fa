/*
 * Full-screen onboarding quiz that hides the inherited action bar and rebuilds the layout in a
 * root `ConstraintLayout`. A background image fills the root, and the inherited
 * `viewSwitcherFrame` becomes a white panel with rounded top corners starting 30% down. A vertical
 * column holds the title, progress bar, question pager and an optional Skip link, and is passed to
 * `setContentView`. `MiniQuizViewPagerAdapter` reports answers straight to the constructor
 * callbacks. Swiping is disabled, so pages change only from code, and each page change makes
 * `ProgressPageCallback` copy `pager.currentItem` into `progressBar`.
 */
package app.onboarding

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import margins.Margins
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import app.ui.text.TextStyles
import app.ui.image.load
import androidx.viewpager2.widget.ViewPager2
import app.io.util.getResourceFile
import app.language2.LanguageManager
import app.model.Question
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView
import ui.listeners.ConstraintLayoutParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import dimens.Dimens
import localization.Strings
import app.display.WindowUtils
import app.theme.colors.ColorPalette
import app.ui.text.TextStyler
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.screen.onboarding.sub.MiniQuizViewPagerAdapter
import com.lanrevan.provin.presentation.ui.view.Typography
import java.io.File

/**
 * The constructor takes non-standard parameters, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class MiniQuizView(
    context: Context,
    localizationManager: LanguageManager,
    val onAnswerSelectedListener: (Question.Element2.SingleSelectElement, Question.Option) -> Unit,
    val onOptionSelectedListener: (Question.Element2.MultipleSelectElement) -> Unit,
    val onCompleteListener: (() -> Unit)?,
    val onResultSelectedListener: (Question.Element2.MultipleSelectElement, Question.Option) -> Unit,
    val onNextTextClickListener: (Question.Element2, String) -> Unit,
    private val onRetry: () -> Unit,
) : ContentScreen.StateScreen.ListStateScreen(context, localizationManager) {
    /**
     * The base screen's retry action is whatever `onRetry` the caller passed.
     */
    override fun getRetryAction() = onRetry

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    private val marginPadding: Int = Dimens.dp(20)
    /**
     * If `Dimens.dp(20)` yields 55 px, this is 27 by integer division.
     */
    private val halfMarginPadding: Int = Dimens.dp(20) / 2

    /**
     * Entries are null when no file is found by that name. This class reads only the entry at
     * `DEFAULT_INDEX`.
     */
    val imageFiles: List<File?> = arrayOf(
        context.getResourceFile("miniQuiz1", Resource.Type.Image),
        context.getResourceFile("miniQuiz2", Resource.Type.Image),
        context.getResourceFile("miniQuiz3", Resource.Type.Image),
        context.getResourceFile("miniQuiz4", Resource.Type.Image),
        context.getResourceFile("miniQuiz5", Resource.Type.Image),
    ).asList()

    // True when the device has neither a hardware home key nor a hardware back key
    private val isPhysicalNavigationDisabled = !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME) && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)

    /**
     * These vals are assigned inside the scope-function blocks in `init`, which run exactly once.
     */
    val imageView: ImageView
    val titleView: StyledTextView
    val progressBar: ProgressBar
    /**
     * This is set from inside the pager's `apply` block, so reading it before `init` completes
     * throws.
     */
    lateinit var adapter: MiniQuizViewPagerAdapter
    val pager: ViewPager2
    val pageChangeCallback: ProgressPageCallback

    init {
        with(actionBar) {
            visibility = View.GONE
        }

        // A view can have only one parent, so the frame must leave this screen before it is added
        // to the constraint root below.
        removeView(viewSwitcherFrame)

        ConstraintLayout(context).apply root@{
            imageView = ImageView(context).apply {
                id = View.generateViewId()

                // If the first image is missing, the view stays empty and keeps its default scale
                // type.
                imageFiles[DEFAULT_INDEX]?.let {
                    load(it)

                    scaleType = ImageView.ScaleType.FIT_XY
                }
            }.also {
                // A 0x0 size means "match constraints"; the `ConstraintSet` later pins all four
                // sides so the image fills the root.
                addView(it, ConstraintLayoutParams(0, 0))
            }

            val guideline = Guideline(context).apply {
                id = View.generateViewId()
            }.also {
                addView(
                    it, ConstraintLayoutParams(
                        width = 0,
                        height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        orientation = ConstraintLayout.LayoutParams.HORIZONTAL

                        // The guideline sits at 30% of the root's height, so a 2000 px tall root
                        // puts the panel's top at 600 px.
                        guidePercent = 0.30f
                    }
                )
            }

            viewSwitcherFrame.apply {
                background = ShapeBuilder(context).run {
                    cornerRadii(
                        topLeft = Dimens.dp(32),
                        topRight = Dimens.dp(32),
                        bottomLeft = 0,
                        bottomRight = 0,
                    )

                    fillColor(ColorPalette.white)

                    build()
                }
            }.also {
                // The panel is sized purely by constraints: full width, from the guideline down to
                // the bottom.
                addView(
                    it, ConstraintLayoutParams(0, 0)
                )
            }

            LinearLayout(context).apply {
                id = View.generateViewId()

                orientation = LinearLayout.VERTICAL

                titleView = StyledTextView(context).apply {
                    TextStyles.applyTypography(this, Typography.B16)
                }.also {
                    addView(
                        it, LinearLayoutParams.matchWrap().apply {
                            // 20dp margins on the left, top and right; the bottom is 0 so the
                            // progress bar sits close beneath.
                            Margins.set(this, marginPadding, marginPadding, marginPadding, 0)
                        }
                    )
                }

                // Horizontal, non-indeterminate style, so the bar shows the value
                // `ProgressPageCallback` writes.
                progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
                    isIndeterminate = false

                    progressTintList = ColorStateList.valueOf(ColorPalette.purple.resolve(this.context))

                    progressDrawable = this.resources.getDrawable(R.drawable.progressbar)
                }.also {
                    addView(
                        it, LinearLayoutParams(
                            width = ViewGroup.LayoutParams.MATCH_PARENT,
                            height = Dimens.dp(8),
                        ).apply {
                            // The top margin is half the others, keeping the bar near the title.
                            Margins.set(this, marginPadding, halfMarginPadding, marginPadding, marginPadding)
                        }
                    )
                }

                pager = ViewPager2(context).apply {
                    adapter = MiniQuizViewPagerAdapter(
                        compactLayout = false,
                        onNextSingleClickListener = onAnswerSelectedListener,
                        onNextMultiClickListener = onOptionSelectedListener,
                        onItemMultiClickListener = onResultSelectedListener,
                        onNextTextClickListener = onNextTextClickListener,
                    ).also {
                        // The label is required because a bare `adapter` here would mean
                        // `ViewPager2`'s own property.
                        this@MiniQuizView.adapter = it
                    }

                    // Disables swiping, so the user cannot skip questions by dragging.
                    isUserInputEnabled = false
                }.also {
                    // Zero height with weight 1 gives the pager all the vertical space left
                    // between the progress bar and Skip.
                    addView(it, LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
                }

                // The callback reads `owner.pager` and `owner.progressBar`, both of which are
                // assigned by this point.
                pageChangeCallback = ProgressPageCallback(
                    owner = this@MiniQuizView,
                )

                pager.registerOnPageChangeCallback(pageChangeCallback)

                StyledTextView(context).apply {
                    TextStyler.applyTextColor(this, ColorPalette.black)

                    setPadding(
                        halfMarginPadding, halfMarginPadding, halfMarginPadding, halfMarginPadding
                    )

                    text = Strings.localize("Skip")

                    // OR-ing keeps the existing paint flags and adds the underline.
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG

                    setOnClickListener {
                        // With a null `onCompleteListener`, tapping Skip does nothing.
                        onCompleteListener?.invoke()
                    }
                }.also {
                    // Without hardware home/back keys, Skip gets a bottom margin equal to the
                    // navigation bar's size.
                    if (isPhysicalNavigationDisabled) {
                        addView(
                            it, LinearLayoutParams.wrapWrap().apply {
                                gravity = Gravity.CENTER_HORIZONTAL

                                // Keep the button clear of the on-screen navigation bar
                                Margins.set(this, 0, 0, 0, WindowUtils.navigationBarSize(context))
                            }
                        )
                    } else {
                        addView(
                            it, LinearLayoutParams.wrapWrap().apply {
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                        )
                    }
                }

                setContentView(this)
                // Forces the column's layout params, which exist once `setContentView` has run, to
                // fill the parent's height.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }.also {
                ConstraintSet().apply {
                    // `clone` copies the root children's current params, so it must run after all
                    // `addView` calls on the root.
                    clone(this@root)

                    connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    connect(imageView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

                    connect(viewSwitcherFrame.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    connect(viewSwitcherFrame.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

                    connect(viewSwitcherFrame.id, ConstraintSet.TOP, guideline.id, ConstraintSet.BOTTOM)
                    // The panel's bottom margin is `marginPadding` only on devices without
                    // hardware home/back keys, otherwise 0.
                    connect(viewSwitcherFrame.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, if (this@MiniQuizView.isPhysicalNavigationDisabled) {
                        marginPadding
                    } else {
                        0
                    })

                    applyTo(this@root)
                }
            }
        }.also { view -> addView(view, LinearLayoutParams.matchMatch()) }
    }
}
