/*
 * Builds a product detail screen on top of a list state screen: a scrolling column with a title
 * and price card, a hidden location message, a flexbox list of SKUs and two description cards,
 * with an add-to-cart bar pinned below. The bar is an inner class, so it reads the screen's
 * country, maxQuantityProvider, onDismiss and halfSpacing directly. It cross-fades between an Add
 * button and a quantity stepper and expands a total row while the stepper shows. Stepper events
 * come back through StepperListener, which reads selectSku, so selectSku has to be assigned before
 * the stepper is used. setCount keeps the stepper value, the total and the shown control in
 * agreement.
 */
package app.layout

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import margins.Margins
import androidx.core.widget.NestedScrollView
import app.ui.text.TextStyles
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import app.views.ViewColors
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.component.ExpandableView
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography

import app.ui.card.CardLayout
import app.ui.card.DescriptionCard
import app.ui.card.ContentScreen.StateScreen
import app.ui.card.StyledTextView
import app.cart.ui.QuantityCounterView
import app.bloodtest.adapters.SkuListAdapter
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils
import app.recycler.SpacingDecoration
import pricing.formatAmountInCountry
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import ui.listeners.ScrollContentParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import dimens.Dimens
import localization.Strings
import app.ui.text.TextStyler

/**
 * The constructor callbacks are kept as properties so the inner bar and the listeners can call
 * them. maxQuantityProvider is called afresh on each check rather than cached, so the Continue
 * button follows the current limit.
 */
@SuppressLint("ViewConstructor")
class SkuDetailView(
    context: Context,
    val localizationManager: LanguageManager,
    val maxQuantityProvider: () -> Int,
    val onSoldOut: () -> Unit,
    val country: Country?,
    val onDismiss: () -> Unit,
    val skuToQuantity: (Product.Sku) -> Int?,
    private val onQuantityIterated: (Int, Product.Sku) -> Unit,
    private val onQuantityDeteriorated: (Int, Product.Sku) -> Unit,
    val onMaxQuantityShowSelector: () -> Unit,
    val onLinkClicked: (String) -> Unit,
    val analytics: Analytics,
    private val retryAction: () -> Unit,
) : StateScreen.ListStateScreen(context, localizationManager) {
    /**
     * This is the integer half of the 20 dp spacing; if Dimens.dp(20) returned 45 it would be 22,
     * because Int division drops the remainder. It is declared before the init block because
     * property initialisers run in order, and the init block reads it.
     */
    private val halfSpacing = Dimens.dp(20) / 2
    /**
     * These views are assigned once in the init block below, and Kotlin requires each of them to
     * be set there before construction ends.
     */
    val titleView: StyledTextView
    val subtitleView: StyledTextView
    val totalView: StyledTextView
    val messageView: StyledTextView
    val summaryView: AddToCartBar
    val contentLayout: LinearLayout
    val recyclerView: RecyclerView
    val productDetailButton: DescriptionCard
    val overviewButton: DescriptionCard

    /**
     * This must be assigned before first use, because reading a lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var skuAdapter: SkuListAdapter

    /**
     * Hands the constructor's retry callback to the state screen base class.
     */
    override fun getRetryAction() = retryAction

    /**
     * Every stepper change is reported for this SKU, and StepperListener reads it on each
     * increment and decrement.
     */
    lateinit var selectSku: Product.Sku

    init {
        // Clipping is turned off here and on the nested containers so shadows and content that
        // reach past a child's bounds are not cut off.
        setClipChildren(false)
        setClipToPadding(false)
        val cardRadius = Dimens.dp(8)
        val spacing = Dimens.dp(20)
        actionBar.setColorBackIcon(ColorPalette.black)
        actionBar.addEndIcon(IconView(actionBar.context).apply {
            setColor(ColorPalette.black)
            setIcon("share-icon")
        }, ShareClickListener(this, 0))

        val visuals = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        val scrollView = NestedScrollView(context, null)
        val content = LinearLayout(context).apply {
            // The message and the strike price start hidden; the state screen shows this content
            // and the bottom bar once the test has loaded.
            orientation = LinearLayout.VERTICAL
            setClipChildren(false)
            setClipToPadding(false)
        }

        val cardLayout = LinearLayout(context).apply {
            // Card with rounded top corners only
            background = ShapeBuilder(context).apply {
                state.shape = 0
                cornerRadii(cardRadius, cardRadius, 0, 0)
                setSolidColor(ColorPalette.white)
            }.build()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }

        // A LinearLayout is horizontal by default, so the text column and the price block sit side
        // by side in this padded row.
        val inner = LinearLayout(context).apply {
            setPaddingRelative(
                Dimens.dp(20),
                Dimens.dp(24),
                Dimens.dp(20),
                Dimens.dp(24)
            )
        }

        val textColumn = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        titleView = StyledTextView(this@SkuDetailView.context).apply {
            id = View.generateViewId()
            TextStyles.applyTypography(this, Typography.B20)
            applyLineSpacing()
            TextStyler.setMaxLines(this, 2)
        }
        textColumn.addView(
            titleView,
            LinearLayoutParams.LayoutParamsFactory.wrapContent().apply {
                Margins.set(this, halfSpacing, 0, 0, 0)
            }
        )

        subtitleView = StyledTextView(this@SkuDetailView.context).apply {
            id = View.generateViewId()
            TextStyles.applyTypography(this, Typography.R14)
            applyLineSpacing()
            TextStyler.setColor(this, ColorPalette.darkGray)
            TextStyler.setMaxLines(this, 2)
        }
        textColumn.addView(
            subtitleView,
            LinearLayoutParams.LayoutParamsFactory.wrapContent().apply {
                Margins.set(this, halfSpacing, 0, 0, 0)
            }
        )

        inner.addView(textColumn, LinearLayoutParams.LayoutParamsFactory.weighted())

        val priceContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }

        totalView = StyledTextView(this@SkuDetailView.context).apply {
            id = View.generateViewId()
            TextStyles.applyTypography(this, Typography.B18)
            TextStyler.setColor(this, ColorPalette.black)
        }
        priceContainer.addView(totalView, LinearLayoutParams.LayoutParamsFactory.wrapContent())

        // The strikethrough flag is OR-ed into the existing paint flags so that the other flags
        // already on the paint are kept.
        val strikeTextView = StyledTextView(this@SkuDetailView.context).apply {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            TextStyler.setColor(this, ColorPalette.darkGray)
            TextStyles.applyTypography(this, Typography.R14)
            TextStyler.applyDefaults(this)
            visibility = View.GONE
        }
        priceContainer.addView(strikeTextView, LinearLayoutParams.LayoutParamsFactory.wrapContent().apply {
            Margins.set(this, halfSpacing, 0, 0, 0)
        })

        inner.addView(priceContainer, LinearLayoutParams.LayoutParamsFactory.wrapContent().apply {
            gravity = Gravity.CENTER
            Margins.set(this, halfSpacing, 0, 0, 0)
        })

        // The title and price row is exposed so that code outside the constructor can reach it.
        contentLayout = inner

        cardLayout.addView(contentLayout, LinearLayoutParams.LayoutParamsFactory.matchParent().apply {
            Margins.set(this, spacing, spacing, spacing, spacing)
        })
        content.addView(cardLayout, LinearLayoutParams.LayoutParamsFactory.matchParent())

        messageView = StyledTextView(this@SkuDetailView.context).apply {
            setText(Strings.get("Select location for your test"))
            TextStyles.applyTypography(this, Typography.R13)
            visibility = View.GONE
        }
        content.addView(
            messageView, LinearLayoutParams.LayoutParamsFactory.matchParent().apply {
                Margins.set(this, spacing, 0, 0, spacing)
            }
        )

        recyclerView = RecyclerView(
            this@SkuDetailView.context, null
        ).apply {
            // Only horizontal padding is applied, so the list lines up with the card's side
            // margins and has no extra top or bottom gap.
            setPaddingRelative(spacing, 0, spacing, 0)

            val spacingSmall = Dimens.dp(5)
            addItemDecoration(SpacingDecoration(spacingSmall))

            // Items are laid out along rows from the start edge. justifyContent is written, and a
            // layout requested, only when the current value differs.
            layoutManager = FlexboxLayoutManager(context).apply {
                flexDirection = FlexDirection.ROW
                if (justifyContent != JustifyContent.FLEX_START) {
                    justifyContent = JustifyContent.FLEX_START
                    requestLayout()
                }
            }
        }
        content.addView(recyclerView, LinearLayoutParams.LayoutParamsFactory.matchParent())

        // Both description cards forward link taps to onLinkClicked.
        overviewButton = DescriptionCard(this@SkuDetailView.context, false, onLinkClicked).apply {
            setTitle(Strings.get("Overview"))
            setIcon("Book")
        }
        content.addView(
            overviewButton,
            LinearLayoutParams.LayoutParamsFactory.matchParent().apply {
                Margins.set(this, spacing, spacing, spacing, 0)
            }
        )

        productDetailButton = DescriptionCard(this@SkuDetailView.context, true, onLinkClicked).apply {
            setTitle(Strings.get("Product Detail"))
            setIcon("item-checkmark")
        }
        content.addView(
            productDetailButton,
            LinearLayoutParams.LayoutParamsFactory.matchParent().apply {
                Margins.set(this, spacing, halfSpacing, spacing, spacing)
            }
        )

        scrollView.addView(content, ScrollContentParams())
        visuals.addView(scrollView, LinearLayoutParams.weightedHeight())

        // The bar is added to the root column after the scroll view, so it sits below the
        // scrolling content.
        summaryView = AddToCartBar(
            this@SkuDetailView.context,
            onQuantityIterated,
            onQuantityDeteriorated
        ).apply {
        }
        visuals.addView(summaryView, LinearLayoutParams.matchWidth())

        // The whole column goes to the state screen base class as its content.
        setContentView(visuals)
    }

    /**
     * isAddModeActive records which of the two overlapping controls in actionArea is current.
     * modeAnimator holds the running cross-fade so that a later switch can cancel it first.
     */
    inner class AddToCartBar(
        context: Context,
        val onIteratedListener: (Int, Product.Sku) -> Unit,
        val onDeterioratedListener: (Int, Product.Sku) -> Unit,
    ) : CardLayout(context) {

        private val totalLabel: StyledTextView
        private val totalAmountView: StyledTextView
        /**
         * This is the unit price that setTotalAmount multiplies. It stays 0.0 until it is set, so
         * any total shown before then is zero.
         */
        var productPrice: Double = 0.0

        private val summaryBox: ExpandableSummary
        private val actionArea: FrameLayout

        val stepperView: QuantityCounterView
        val addButton: StyledTextView
        val continueButton: StyledTextView

        /**
         * It starts true, which matches the stepper's initial alpha of 0 and the Add button being
         * the control shown.
         */
        private var isAddModeActive = true

        /** The fade that is currently switching between the Add button and the stepper. */
        private var modeAnimator: AnimatorSet? = null

        init {
            // The bar is clickable so that taps on its empty area are consumed and do not reach
            // views beneath it.
            setClickable(true)
            orientation = LinearLayout.VERTICAL
            setClipChildren(false)
            setClipToPadding(false)

            totalLabel = StyledTextView(this@AddToCartBar.context).apply {
                text = Strings.get("Total Amount")
                TextStyles.applyTypography(this, Typography.B14)
                TextStyler.setColor(this, ColorPalette.darkGray)
            }

            totalAmountView = StyledTextView(this@AddToCartBar.context).apply {
                TextStyler.setColor(this, ColorPalette.nearBlack)
                TextStyles.applyTypography(this, Typography.B14)
            }

            // The summary box holds the total row. It expands when the stepper shows and collapses
            // when the Add button returns.
            summaryBox = ExpandableSummary(context)
            this@AddToCartBar.addView(
                summaryBox, LinearLayoutParams.LayoutParamsFactory.matchParent().apply {
                    Margins.set(this, Dimens.dp(20) / 2, 0, Dimens.dp(20) / 2, Dimens.dp(20) / 2)
                }
            )

            val buttonContainer = LinearLayout(context).apply {
                setClipChildren(false)
                setClipToPadding(false)
                orientation = LinearLayout.HORIZONTAL
            }

            // The Add button and the stepper are stacked at the same spot in this FrameLayout, and
            // their alpha and clickability decide which one is in effect.
            actionArea = FrameLayout(context).apply {
                ViewColors.setBackgroundColor(this, ColorPalette.white)
                setClipChildren(false)
                setClipToPadding(false)
            }

            addButton = StyledTextView(this@AddToCartBar.context).apply {
                text = Strings.get("Add")
                gravity = Gravity.CENTER
                TextStyles.applyTypography(this, Typography.B16)
                TextStyler.setColor(this, ColorPalette.white)
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                minimumHeight = DimensionUtils.readDp("General.Button.height", 50)

                // This second colour call replaces the white text colour set a few lines above.
                TextStyler.setColor(this, ColorPalette.lightSlate)
                background = ShapeBuilder(context).apply {
                    cornerRadius(Dimens.dp(8))
                    setSolidColor(ColorPalette.orange)
                }.build()

                setOnClickListener(
                    SkuSelectListener(this@AddToCartBar, this@SkuDetailView)
                )
            }
            actionArea.addView(addButton, FrameParams.FrameParamsFactory.wrapContent())

            stepperView = QuantityCounterView(this@AddToCartBar.context).apply {
                // The stepper starts invisible because the bar opens in add mode.
                setAlpha(0f)
                background = ShapeBuilder(context).apply {
                    setSolidColor(ColorPalette.lightSlate)
                    cornerRadius(Dimens.dp(8))
                }.build()
                // The raised elevation draws the stepper above the Add button where the two
                // overlap.
                elevation = Dimens.dp(5).toFloat()
                this.setChangeListener(
                    StepperListener(
                        this@AddToCartBar,
                        this@SkuDetailView
                    )
                )
            }
            actionArea.addView(stepperView, FrameParams.FrameParamsFactory.wrapContent())

            // The action area and Continue share the row width 7 to 3, before the margin on
            // Continue.
            buttonContainer.addView(
                actionArea, LinearLayoutParams.LayoutParamsFactory.weighted(7f)
            )

            continueButton = StyledTextView(this@AddToCartBar.context).apply {
                setPaddingRelative(
                    halfSpacing, Dimens.dp(15), halfSpacing, Dimens.dp(15)
                )
                text = Strings.get("Continue")
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                TextStyles.applyTypography(this, Typography.B16)
            }
            buttonContainer.addView(
                continueButton, LinearLayoutParams.LayoutParamsFactory.weighted(3f).apply {
                    gravity = Gravity.CENTER
                    Margins.set(this, halfSpacing, 0, 0, 0)
                }
            )

            // This runs once at construction so that Continue starts in the style for the current
            // maximum quantity.
            updateContinueButton()

            this@AddToCartBar.addView(buttonContainer, LinearLayoutParams.LayoutParamsFactory.matchParent())
        }

        /** The stepper, the add mode and the add callback under the names SkuSelectListener and the fades use. */
        val quantityStepper: QuantityCounterView get() = stepperView
        /**
         * These are plain fields initialised after the init block, so they capture the stepper and
         * the increment callback that are already built.
         */
        @JvmField val counter: QuantityCounterView = stepperView
        @JvmField val onAmountChanged: (Int, Product.Sku) -> Unit = onIteratedListener
        val selected: Boolean get() = isAddModeActive

        /** Leaving add mode shows the stepper; coming back shows the Add button. */
        fun setActive(active: Boolean) = if (active) showAddButton(false) else showStepper(false)

        /**
         * Re-reads maxQuantityProvider and restyles Continue to match.
         */
        fun refresh() = updateContinueButton()

        fun setMaxQuantitySelector(max: Int) {
            // The limit is passed to the stepper; when the stepper reports that it has been
            // reached, StepperListener calls onMaxQuantityShowSelector.
            stepperView.setMax(max)
        }

        /**
         * Both durations start at 300 ms. showAddButton and showStepper drop them to 0 for an
         * immediate switch and then restore 300.
         */
        private inner class ExpandableSummary(context: Context) : ExpandableView(context, false) {
            init {
                setCollapseDuration(300)
                setExpandDuration(300)
            }

            fun setCollapseDuration(ms: Int) {
                collapseDuration = ms.toLong()
            }

            fun setExpandDuration(ms: Int) {
                expandDuration = ms.toLong()
            }

            override fun createFirstViewGroup(): FrameLayout {
                return FrameLayout(context)
            }

            /**
             * The total row places the label at the start and a zero-width spacer with weight 1
             * that takes up the slack, which pushes the amount to the end.
             */
            override fun createSecondViewGroup(): LinearLayout {
                return LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                }.also { layout ->
                    layout.addView(totalLabel, LinearLayoutParams.LayoutParamsFactory.wrapContent())
                    layout.addView(View(context), LinearLayoutParams(0, 1, 1f))
                    layout.addView(totalAmountView, LinearLayoutParams.LayoutParamsFactory.wrapContent())
                }
            }
        }

        /**
         * Switches to add mode. The flag and the clickability change at once, any running fade is
         * cancelled, then the Add button fades in while the stepper fades out and the total row
         * collapses. When immediate is true, both the fade and the collapse run with zero
         * duration.
         */
        fun showAddButton(immediate: Boolean) {
            isAddModeActive = true

            stepperView.isClickable = false
            addButton.isClickable = true
            // Android's Animator calls onAnimationEnd on cancel as well as on a normal finish. The
            // end listeners therefore check isAddModeActive, so a cancelled fade in the other
            // direction cannot overwrite the alphas for the new mode.
            modeAnimator?.cancel()

            // Starting from the current alpha lets a switch that interrupts a fade continue from
            // where it is, for example from 0.4 up to 1, with no jump.
            val alphaIn = ValueAnimator.ofFloat(addButton.alpha, 1f)
            alphaIn.addUpdateListener(ViewAlphaAnimationListener(this))
            alphaIn.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The alpha is only set while the bar is still in add mode; if showStepper has
                    // run since, it owns the alpha.
                    if (isAddModeActive) addButton.alpha = 1f
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })

            val alphaOut = ValueAnimator.ofFloat(stepperView.alpha, 0f)
            alphaOut.addUpdateListener(LabelAlphaAnimationListener(this))
            alphaOut.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    if (isAddModeActive) stepperView.alpha = 0f
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(alphaOut, alphaIn)
            // A zero duration skips the visible fade, but the set still runs, and so do its end
            // listeners.
            if (immediate) animatorSet.duration = 0
            modeAnimator = animatorSet
            animatorSet.start()

            summaryBox.apply {
                // The collapse duration is zeroed only for this call and then set back to 300, so
                // later animated switches still take 300 ms.
                if (immediate) setCollapseDuration(0)
                collapse()
                setCollapseDuration(300)
            }
        }

        @SuppressLint("SetTextI18n")
        fun setTotalAmount(quantity: Int) {
            // For example, a productPrice of 12.5 and a quantity of 3 give 37.5, which is
            // formatted for the screen's country, itself possibly null.
            val total = productPrice * quantity
            totalAmountView.text = formatAmountInCountry(total, country)
        }

        /**
         * This mirrors showAddButton: it leaves add mode, makes only the stepper clickable, fades
         * the stepper in and the Add button out, and expands the total row.
         */
        fun showStepper(immediate: Boolean) {
            isAddModeActive = false

            stepperView.isClickable = true
            addButton.isClickable = false
            modeAnimator?.cancel()

            val alphaOut = ValueAnimator.ofFloat(addButton.alpha, 0f)
            alphaOut.addUpdateListener(ViewFadeListener(this))
            alphaOut.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The alpha is only set while the bar is still in stepper mode, so a cancelled
                    // fade leaves a newer showAddButton in control.
                    if (!isAddModeActive) addButton.alpha = 0f
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })

            // The stepper fades in from its current alpha, so a fade that has been interrupted
            // resumes without a jump.
            val alphaIn = ValueAnimator.ofFloat(stepperView.alpha, 1f)
            alphaIn.addUpdateListener(LabelFadeListener(this))
            alphaIn.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    if (!isAddModeActive) stepperView.alpha = 1f
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })

            val set = AnimatorSet()
            set.playTogether(alphaIn, alphaOut)
            if (immediate) set.duration = 0
            modeAnimator = set
            set.start()

            summaryBox.apply {
                // The expand duration is zeroed only for an immediate switch, then restored to 300
                // for later animated ones.
                if (immediate) setExpandDuration(0)
                expand()
                setExpandDuration(300)
            }
        }

        /**
         * Syncs the stepper value and the total to the given quantity, then chooses the control to
         * show from that quantity.
         */
        fun setCount(quantity: Int) {
            stepperView.setCount(quantity)
            setTotalAmount(quantity)

            // Switch modes right away once laid out, otherwise after the next layout pass
            if (isLaidOut && !isLayoutRequested) {
                // A quantity of zero shows the Add button, and any other count, such as 3, shows
                // the stepper; both switches happen with no animation.
                if (quantity == 0) {
                    showAddButton(true)
                } else {
                    showStepper(true)
                }
            } else {
                // The quantity is handed to a layout-change listener registered on this bar, so
                // the choice of control waits for layout.
                addOnLayoutChangeListener(OneShotLayoutListener(quantity, this))
            }
        }

        /**
         * Continue gets the orange text and the soft orange fill only when maxQuantityProvider
         * returns more than 0; otherwise it turns gray with no background.
         */
        fun updateContinueButton() {
            val maxQty = maxQuantityProvider()
            val button = continueButton

            if (maxQty > 0) {
                TextStyler.setColor(button, ColorPalette.orange)
                // The handler calls the provider again on every click, so a handler kept from an
                // earlier positive check calls onDismiss only while the provider still returns
                // more than 0.
                button.setOnClickListener { if (maxQuantityProvider() > 0) onDismiss() }
                button.background = ShapeBuilder(button.context).apply {
                    setSolidColor(ColorPalette.orangeSoft)
                    cornerRadius(Dimens.dp(8))
                }.build()

            } else {
                TextStyler.setColor(button, ColorPalette.gray)
                button.background = null
            }
        }

        /**
         * As well as setting the bar's own enabled state, disabling hides the Add button (GONE)
         * and gives it a muted gray fill at alpha 0.4. Enabling shows the button with the orange
         * fill at full alpha.
         */
        override fun setEnabled(enabled: Boolean) {
            super.setEnabled(enabled)

            val button = this@AddToCartBar.addButton
            button.isEnabled = enabled
            button.visibility = if (enabled) View.VISIBLE else View.GONE

            val backgroundShape: Drawable
            val alpha: Float = if (enabled) 1f else 0.4f

            if (enabled) {
                backgroundShape = ShapeBuilder(context).apply {
                    cornerRadius(Dimens.dp(8))
                    setSolidColor(ColorPalette.orange)
                }.build()
            } else {
                backgroundShape = ShapeBuilder(context).apply {
                    cornerRadius(Dimens.dp(8))
                    setSolidColor(ColorPalette.mutedGray)
                }.build()
            }

            button.background = backgroundShape
            button.alpha = alpha
            button.isEnabled = enabled
            // A layout is requested because the button's visibility may have switched between
            // VISIBLE and GONE.
            requestLayout()
        }
    }

}
