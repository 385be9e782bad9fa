/*
 * Builds an order-detail screen entirely in code as a list-state screen, with a cart badge in the
 * action bar, a fixed header row and a scrolling column of sections below it. The init block
 * creates every view once, and the column's order is fixed: alert banner, vertical results list,
 * recommendation label and item, chat card, product header with selector, horizontal product list,
 * a second title, and the order summary. Most sections are kept in public fields so callers can
 * fill or show them after construction. The constructor callbacks are handed to child views or
 * click listeners, and the retry action and cart count are exposed through two small methods.
 */
package navigation.args

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import androidx.core.widget.NestedScrollView
import app.ui.text.TextStyles
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import com.lanrevan.provin.presentation.ui.view.Typography
import app.address.AddressView
import app.cart.ui.RecommendationItemView
import app.language2.LanguageManager
import app.model.BloodTestItemProduct
import app.model.Home
import app.recycler.EdgeSpacingDecoration
import app.theme.colors.ColorPalette
import app.ui.card.ContentScreen.StateScreen.ListStateScreen as ContentStateListScreen
import app.ui.card.CountBadge
import app.ui.card.StyledTextView
import app.ui.cell.SavedStateCellView
import app.ui.result.ResultAdapter
import app.ui.state.LinearLayouts.createLinearLayout
import localization.Strings.translate
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.util.color as colorize
import dimens.dp

/**
 * Lint expects custom views to have the standard (Context, AttributeSet) constructor, but this one
 * needs many extra arguments, so it can only be built in code and not inflated from XML.
 */
@SuppressLint("ViewConstructor")
internal class OrderDetailScreen(
    context: Context,
    val screenWidth: Int,
    val country: Country,
    val localizationManager: LanguageManager,
    val onBloodTestClicked: (BloodTestItemProduct) -> Unit,
    val onProductClick: (Product) -> Unit,
    val productCartQuantity: (Int) -> Int,
    val isNotifyMeRequested: (Int) -> Boolean,
    val onIncreaseQuantity: (Product) -> Unit,
    val onDecreaseQuantity: (Product) -> Unit,
    val onInfoClick: () -> Unit,
    val productAddIntoListClicked :(Product) -> Unit,
    val onNotifyMeClick: (categoryId: Int, value: Boolean) -> Unit,
    val onSeeMoreClick: (Home.Section.Header) -> Unit,
    val onWhatsAppClick: () -> Unit,
    val onCartClick: () -> Unit,
    val onRecommendationClick :(Product.ProductDetail.Recommendation) ->Unit,
    val onRetryClick: () -> Unit,
) : ContentStateListScreen(context, localizationManager) {
    /**
     * Nullable because it is assigned partway through init; setInCartCount uses a safe call on it.
     */
    private var cartButton: CountBadge? = null

    /**
     * Assigned inside the recyclerView apply block in init, so it is set before recyclerView
     * itself is assigned; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerAdapter: ResultAdapter

    var recyclerView: RecyclerView

    /**
     * Side margin used by most sections; for example, if dp(20) is 40 px, then halfSpacing below
     * is 20 px.
     */
    val spacing = dp(20)

    val titleView: StyledTextView

    val cartCountView: StyledTextView.ColoredTextView

    val alertText: StyledTextView

    val recommendationLabel: StyledTextView

    val recommendationView: RecommendationItemView

    val chatContainer: LinearLayout

    val productHeader: LinearLayout

    val productSelector: SavedStateCellView.Item

    val productRecyclerView: RecyclerView

    val orderSummary: AddressView

    val contentLayout: LinearLayout

    init {
        // Integer division, so an odd pixel value rounds down; for example, 25 / 2 gives 12.
        val halfSpacing = dp(20) / 2
        orientation = LinearLayout.VERTICAL

        actionBar.setTitle(translate("Order Detail"))

        // The badge gets the resolved orange as its base colour, and then its colour is changed to
        // nearBlack and its icon is set by name.
        val badge = CountBadge(
            color = ColorPalette.orange.resolve(actionBar.context),
            context = actionBar.context,
            localizationManager
        ).apply {
            setColor(ColorPalette.nearBlack)
            setIcon("cart")
        }

        // Tapping the badge calls onCartClick; the badge reference is kept so setInCartCount can
        // update its number later.
        actionBar.addEndButton(badge) { onCartClick() }
        cartButton = badge

        val frameLayout = FrameLayout(context)

        // The outer column holds the fixed header and the scroll view, so the header stays in
        // place while the content scrolls.
        val linearLayout = createLinearLayout(context, LinearLayout.VERTICAL)

        // header with the title and the count next to it
        val headerLayout = LinearLayout(context).apply {
            minimumHeight = dp(50)
            gravity = Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
        }
        titleView = StyledTextView(context).also { TextStyles.applyTypography(it, Typography.B18) }
        headerLayout.addView(titleView, LinearLayoutParams.wrapContent())

        cartCountView = StyledTextView.ColoredTextView(context)
        // The count view takes the weighted width, so it fills the space left after the title's
        // own width.
        headerLayout.addView(cartCountView, LinearLayoutParams.weighted())

        linearLayout.addView(headerLayout, LinearLayoutParams.matchWidth().also { Margins.set(it, spacing, halfSpacing, spacing, 0) })

        val contentScrollView = NestedScrollView(context)
        contentLayout =
            LinearLayout(context).apply {
                // Lets children such as shadows or decorations draw past this column's bounds.
                clipChildren = false
                orientation = LinearLayout.VERTICAL
            }

        // alert banner
        val alertLayout = LinearLayout(context).apply {
            gravity = Gravity.CENTER
            setBackground(ShapeBuilder(context).apply {
                cornerRadius(dp(8))
                fillColor(ColorPalette.offWhite)
            }.build())
            setPadding(dp(5), dp(5), dp(5), dp(5))
            orientation = LinearLayout.HORIZONTAL
        }
        IconView(context).apply {
            setColor(ColorPalette.black)
            setIcon("g_alert")
        }.also {
            alertLayout.addView(
                it,
                LinearLayoutParams(dp(20), dp(20)).also { params -> Margins.set(params, 0, 0, dp(5), 0) }
            )
        }

        alertText = StyledTextView(context).apply {
            colorize(ColorPalette.black)
        }
        TextStyles.applyTypography(alertText, Typography.M12)
        alertLayout.addView(alertText, LinearLayoutParams.weighted())

        contentLayout.addView(alertLayout, LinearLayoutParams.matchWidth().also { Margins.set(it, spacing) })

        recyclerView =
            RecyclerView(context).apply {
                // The decoration is created with 0 as its extra argument, while the horizontal
                // product list below passes half spacing.
                addItemDecoration(EdgeSpacingDecoration(localizationManager, 0))
                layoutManager = LinearLayoutManager(
                    context,
                    RecyclerView.VERTICAL,
                    false
                )
                // The adapter gets only the blood-test click callback and the country; the other
                // product callbacks are not passed to it here.
                recyclerAdapter =
                    ResultAdapter(
                        onBloodTestClicked,
                        country
                    )
                adapter = recyclerAdapter
            }

        contentLayout.addView(
            recyclerView,
            LinearLayoutParams.matchWidth().also { Margins.set(it, dp(1)) }
        )

        // Starts as GONE so it takes no layout space until a caller makes it visible, together
        // with recommendationView.
        recommendationLabel = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B16)
            visibility  = View.GONE
            text = translate("Recommendation*")
        }
        contentLayout.addView(recommendationLabel, LinearLayoutParams.matchWidth().also { Margins.set(it, spacing, dp(20) / 2, spacing, spacing) })

        // Clicks on a recommendation go straight to the onRecommendationClick callback from the
        // constructor.
        recommendationView = RecommendationItemView(context = context, onRecommendationClickListener = onRecommendationClick).apply {
            visibility = View.GONE
        }
        contentLayout.addView(recommendationView, LinearLayoutParams.matchWidth().also { Margins.set(it, spacing, 0, spacing, spacing) })

        // Outlined card with a 1dp lightSlate stroke, hidden at first; its button calls
        // onWhatsAppClick.
        chatContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE
            setBackground(ShapeBuilder(context).apply {
                cornerRadius(dp(8))
                strokeColor(ColorPalette.lightSlate)
                state.strokeWidth = dp(1)
            }.build())

            StyledTextView(context).apply {
                text = translate("Can You Chat With Nutritionist")
                TextStyles.applyTypography(this, Typography.B14)
            }.also {
                // Inside apply the receiver is the chat container, so paddingEnd here is the
                // container's own padding and not the spacing value used on the other sides.
                addView(it, LinearLayoutParams.matchWidth().also { params -> Margins.set(params, spacing, halfSpacing, paddingEnd, 0) })
            }

            ProvinIconButton(context).apply {
                minimumHeight = dp(40)
                setText(translate("Chat WIth Nutritionist"))
                setTextColor(ColorPalette.black)
                setIconColor(ColorPalette.black)
                setIcon("chat")
                setIconSize(dp(24))
                setTypography(Typography.B14)
                setBackground(ShapeBuilder(context).apply {
                    cornerRadius(dp(8))
                    fillColor(ColorPalette.peachSoft)
                }.build())
                setOnClickListener { onWhatsAppClick() }
            }.also {
                addView(it, LinearLayoutParams.matchWidth().also { params -> Margins.set(params, spacing, halfSpacing, spacing, halfSpacing) })
            }
        }
        contentLayout.addView(chatContainer, LinearLayoutParams.matchWidth().also { Margins.set(it, spacing, 0, spacing, spacing) })

        // Row with a "Products*" title followed by productSelector; the selector gets match-parent
        // height, so it stretches to the row's height.
        productHeader = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
            setPaddingRelative(0, 0, 0, halfSpacing)
            StyledTextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                colorize(ColorPalette.nearBlack)
                TextStyles.applyTypography(this, Typography.B16)
                text = translate("Products*")
            }.also {
                addView(it, LinearLayoutParams.wrapContent())
            }
        }

        productSelector = SavedStateCellView.Item(context)
        productHeader.addView(
            productSelector,
            LinearLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        contentLayout.addView(
            productHeader, LinearLayoutParams.matchWidth().also {
                Margins.set(
                    it,
                    spacing,
                    dp(20),
                    halfSpacing,
                    halfSpacing
                )
            }
        )

        // The horizontal list is padded on the start, end and bottom, and clipToPadding is false,
        // so items scroll into the padded area instead of being cut off at its edge.
        productRecyclerView = RecyclerView(context).apply {
            addItemDecoration(EdgeSpacingDecoration(localizationManager, dp(20) / 2))
            setPaddingRelative(  spacing, 0,spacing, spacing)
            clipToPadding = false
            clipChildren = false
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        }
        contentLayout.addView(productRecyclerView, FrameParams.matchParent())

        // A second "Order Detail" heading that introduces the orderSummary view below it.
        StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B18)
            text = translate("Order Detail")
        }.also { contentLayout.addView(it, LinearLayoutParams.matchWidth().also { params -> Margins.set(params, spacing, 0, spacing, 0) }) }

        orderSummary = AddressView(context)
        contentLayout.addView(orderSummary, LinearLayoutParams.matchWidth().also { Margins.set(it, spacing, halfSpacing, spacing, spacing) })

        // Builds the hierarchy from the inside out: the content column goes into the scroll view,
        // which goes into the outer column, which goes into the frame set as the screen's content.
        contentScrollView.addView(contentLayout, LinearLayoutParams.matchParent())

        linearLayout.addView(contentScrollView, LinearLayoutParams.matchParent())

        frameLayout.addView(linearLayout, FrameParams.matchParent())

        setContentView(frameLayout)
    }

    /**
     * Returns the callback itself without calling it, so the base screen decides when a retry
     * runs.
     */
    override fun getRetryAction() = onRetryClick

    /**
     * A null count is ignored, so the badge keeps its last number instead of being cleared; a
     * count such as 3 is passed to the badge unchanged.
     */
    fun setInCartCount(count: Int?) {
        if (count != null) {
            cartButton?.setCount(count)
        }
    }
}
