/*
 * Lays out the mini quiz screen as a ConstraintLayout. A background image fills the upper part,
 * with a close button and a back button (hidden at first) over it. Below sits a white, rounded
 * content panel holding the title, a progress bar and a ViewPager2 of questions. The inherited
 * viewSwitcherFrame is detached and added back inside the ConstraintLayout as that panel. Answers
 * go from the pager adapter straight to the constructor callbacks; close calls onDone, back calls
 * onBack. MiniQuizPageCallback moves the progress bar as pages change. Swiping is off, so the page
 * changes only when code sets the pager's item.
 */
package app.quiz

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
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
import androidx.viewpager2.widget.ViewPager2
import app.language2.LanguageManager
import app.model.Question
import app.theme.colors.ColorPalette
import app.ui.card.ContentScreen
import app.ui.card.StyledTextView
import localization.Strings
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.screen.onboarding.sub.MiniQuizViewPagerAdapter
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.Dimens
import ui.listeners.ConstraintLayoutParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

@SuppressLint("ViewConstructor")
class MiniQuizView(
    context: Context,
    localizationManager: LanguageManager,
    val onAnswered: (Question.Element2.SingleSelectElement, Question.Option) -> Unit,
    val onOptionSelected: (Question.Element2.MultipleSelectElement) -> Unit,
    @JvmField val onDone: () -> Unit,
    val onMultiSelected: (Question.Element2.MultipleSelectElement, Question.Option) -> Unit,
    val onTextEntered: (Question.Element2, String) -> Unit,
    @JvmField val onBack: () -> Unit,
    private val retryAction: () -> Unit
) : ContentScreen.StateScreen.ListStateScreen(
    context, localizationManager
) {
    /**
     * The inherited screen gets its retry action from the constructor lambda.
     */
    override fun getRetryAction() = retryAction


    lateinit var rootLayout: ConstraintLayout
    lateinit var guideline: Guideline
    lateinit var closeButton: IconView
    lateinit var backButton: ProvinIconButton
    lateinit var backgroundImage: ImageView
    lateinit var titleText: StyledTextView
    lateinit var progressBar: ProgressBar
    lateinit var viewPager: ViewPager2
    lateinit var pagerAdapter: MiniQuizViewPagerAdapter
    lateinit var pageCallback: MiniQuizPageCallback

    init {
        val spacing20 = Dimens.dp(20)
        val spacing10 = Dimens.dp(20) / 2

        // The navigation-bar flag is read once, at construction, and decides the panel's bottom
        // margin further down: Dimens.dp(40) when the bar shows, 0 when hidden.
        val isNavigationBarVisible =
            (rootView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0

        actionBar.visibility = View.GONE
        // The frame is removed from this screen first because a view can have only one parent;
        // adding it to rootLayout while still attached would throw.
        removeView(viewSwitcherFrame)

        rootLayout = ConstraintLayout(context).apply {
            addView(
                ImageView(context).apply {
                    // Every view that the ConstraintSet below connects needs an id, because
                    // constraints name views by id.
                    id = generateViewId()
                    backgroundImage = this
                }, ConstraintLayoutParams.ConstraintParamsFactory.matchParent()
            )

            addView(
                Guideline(context).apply {
                    // A horizontal guideline at 30% of the layout height; on a 2000-pixel-tall
                    // layout it sits at 600 pixels and anchors the image's bottom.
                    guideline = this
                    id = generateViewId()
                }, ConstraintLayoutParams(0, -2).apply {
                    orientation = ConstraintLayout.LayoutParams.HORIZONTAL
                    guidePercent = 0.3f
                })

            // Only the top two corners are rounded, and the elevation lifts the panel visually
            // above the background image it overlaps.
            val contentFrame = viewSwitcherFrame.apply {
                background = ShapeBuilder(context).apply {
                    cornerRadii(Dimens.dp(32), Dimens.dp(32), 0, 0)
                    fillColor(ColorPalette.white)
                }.build()
                elevation = Dimens.dp(10).toFloat()
            }

            // Match-constraint parameters let the panel's size come entirely from the connections
            // made below.
            addView(contentFrame, ConstraintLayoutParams.ConstraintParamsFactory.matchConstraint())

            addView(
                IconView(context).apply {
                    id = generateViewId()
                    closeButton = this

                    setPadding(Dimens.dp(5))
                    setIcon("g_quit")
                    setColor(ColorPalette.white)

                    setOnClickListener { onDone() }
                    background = ShapeBuilder(context).apply {
                        spec.strokeWidth = Dimens.dp(1)
                        strokeColor(ColorPalette.whiteSecondary)
                    }.build()

                }, ConstraintLayoutParams(Dimens.dp(24), Dimens.dp(24)))

            addView(
                ProvinIconButton(context).apply {
                    id = generateViewId()
                    backButton = this
                    // Starts GONE. ConstraintLayout then collapses it to a point, so the panel's
                    // top connection to it still resolves; showing it pushes the panel down by its
                    // height.
                    visibility = View.GONE

                    setText(Strings.localize("Back"))
                    setTextColor(ColorPalette.white)

                    setIcon("back")
                    setIconColor(ColorPalette.white)
                    setIconPosition(ProvinIconButton.IconPosition.Start)
                    setIconSize(Dimens.dp(24))

                    setTypography(Typography.R14)
                    setPadding(spacing10, Dimens.dp(5), spacing10, Dimens.dp(5))

                    background = ShapeBuilder(context).apply {
                        cornerRadius(Dimens.dp(8))
                        strokeColor(ColorPalette.whiteSecondary)
                        spec.strokeWidth = Dimens.dp(1)
                    }.build()

                    setOnClickListener { onBack() }
                }, ConstraintLayoutParams(-2, -2)
            )

            // The column needs an id of its own as well.
            val contentLayout = LinearLayout(context).apply {
                id = generateViewId()
                orientation = LinearLayout.VERTICAL

                StyledTextView(context).apply {
                    // The label makes clear that the field set is on the screen, not on the
                    // LinearLayout whose apply block this is.
                    this@MiniQuizView.titleText = this
                    TextStyles.applyTypography(this, Typography.B16)
                    addView(this, LinearLayoutParams.LayoutParamsFactory.wrapContent().apply {
                        Margins.set(this, spacing20, spacing20, spacing20, 0)
                    })
                }

                // A horizontal, determinate bar tinted purple; its progress value is driven by
                // MiniQuizPageCallback.
                this@MiniQuizView.progressBar = ProgressBar(
                    context, null, android.R.attr.progressBarStyleHorizontal
                ).apply {
                    isIndeterminate = false
                    progressTintList = ColorStateList.valueOf(ColorPalette.purple.resolve(context))
                    progressDrawable = resources.getDrawable(R.drawable.progressbar)
                }
                addView(progressBar, LinearLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dp(8)
                ).apply {
                    Margins.set(this, spacing20, spacing10, spacing20, spacing20)
                })

                ViewPager2(context).apply {
                    viewPager = this
                    pagerAdapter = MiniQuizViewPagerAdapter(
                        true, onAnswered, onOptionSelected, onMultiSelected, onTextEntered
                    )
                    adapter = pagerAdapter
                    // User swipes are disabled, so pages change only through code.
                    isUserInputEnabled = false
                }
                addView(viewPager, LinearLayoutParams.LayoutParamsFactory.matchParent())
            }

            // ConstraintLayout has no setContentView, so this call goes to the screen's own
            // method.
            setContentView(contentLayout)

            // clone(this) copies the constraints of the children added so far, so it must come
            // after every addView above; applyTo then writes the edited set back.
            val constraintSet = ConstraintSet()
            constraintSet.clone(this)
            constraintSet.connect(backgroundImage.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            // The image spans from the parent top down to the guideline, with Dimens.dp(-100)
            // given as the bottom margin.
            constraintSet.connect(backgroundImage.id, ConstraintSet.BOTTOM, guideline.id, ConstraintSet.BOTTOM, Dimens.dp(-100))
            constraintSet.connect(backgroundImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(backgroundImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            // Close goes to the top end corner and back to the top start corner, both
            // Dimens.dp(34) from the top and Dimens.dp(16) from their sides.
            constraintSet.connect(closeButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, Dimens.dp(16))
            constraintSet.connect(closeButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, Dimens.dp(34))
            constraintSet.connect(backButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, Dimens.dp(16))
            constraintSet.connect(backButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, Dimens.dp(34))
            constraintSet.connect(contentFrame.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(contentFrame.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            // The panel starts under the back button and runs to the parent bottom.
            constraintSet.connect(contentFrame.id, ConstraintSet.TOP, backButton.id, ConstraintSet.BOTTOM)
            constraintSet.connect(contentFrame.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,  ConstraintSet.BOTTOM, if (isNavigationBarVisible) Dimens.dp(40) else 0)
            constraintSet.applyTo(this)
        }


        // Registered once viewPager exists; the callback is also kept in pageCallback.
        viewPager.registerOnPageChangeCallback(
            MiniQuizPageCallback(this).also { pageCallback = it })

        addView(
            rootLayout,
            LinearLayoutParams.LayoutParamsFactory.matchParentHeight()
        )
    }
}
