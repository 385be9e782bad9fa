package app.bloodtest2

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import app.ui.text.TextStyles
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.ProductAdapter
import app.ui.cell.SavedStateCellView
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.ProvinIconButton
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import java.io.File
import app.language2.LanguageManager
import ui.listeners.LinearLayoutParams
import localization.localize
import app.model.Home
import app.model.UploadedBloodTestDetail
import app.theme.colors.ColorPalette
import app.icon.ResourceProvider
import app.cart.ui.RecommendationItemView
import app.recycler.EdgeSpacingDecoration
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.settings.row2.StatusView
import app.ui.util.color
import textstyle.wrapContent
import app.ui.card.CountBadge
import app.ui.card.ContentScreen.StateScreen
import app.ui.card.StyledTextView

/**
 * Screen displaying the details of a blood test.
 * It presents a status message, and related sections including recommendations,
 * supplements, description, and actions. The layout consists of a top action bar
 * and a scrollable content area.
 */
class BloodTestDetailActivity(
    private val context: Context,
    country: Country?,
    private val localizationManager: LanguageManager,
    private val onItemSelected: (Product.ProductDetail.Recommendation) -> Unit,
    private val onQuantityChanged: (Int) -> Int,
    private val onCheckedChange: (Int) -> Boolean,
    private val onProductAddToCart: (Product) -> Unit,
    private val onProductDetailClick: (Product) -> Unit,
    private val onProductFavorite: (Product) -> Unit,
    private val onProductRemoved: () -> Unit,
    private val onProductClick: (Product) -> Unit,
    private val onQuantityUpdated: (Int, Boolean) -> Unit,
    private val onViewAllClick: () -> Unit,
    @JvmField val onSupplementClick: (UploadedBloodTestDetail) -> Unit,
    private val onHelpClick: () -> Unit,
    val onResultSelected: (Home.Section.Header) -> Unit,
    private val retryAction: () -> Unit,
) : StateScreen.ListStateScreen(context, localizationManager) {

    /** Displays the current state message (e.g. "Please wait!"). */
    val statusView = StatusView(context).apply {
        background = ShapeBuilder(context).apply {
            cornerRadius(12.dp)
            color(ColorPalette.pearlWhite)
            strokeColor(ColorPalette.paleGray)
            state.strokeWidth = 1.dp
        }.build()
        // Copies the waiting image into the cache; shows no image if that fails
        val image: File? = try {
            ResourceProvider.getInstance()
            val resource = ResourceProvider.getInstance().getResource("Please-Wait", Resource.Type.Image)
            // The cache file name is fixed, so every new screen overwrites the same file.
            val file = File(context.cacheDir, "Please-Wait")
            resource.saveTo(file)
            file
        } catch (e: Throwable) {
            null
        }
        bindState(
            image = image,
            title = localize("Please wait!"),
            message = localize("Our nutritionist is checking your blood test result."),
        )
    }

    /** Cart item count badge shown in the top bar. */
    private var cartButton: CountBadge? = null

    /**
     * This block reads only actionBar from the superclass. cartButton is declared above it, so the
     * assignment here sticks. Declared below, its "= null" initializer would run afterwards and
     * clear the badge.
     */
    init {
        val bar = actionBar
        actionBar.setTitle(localize("Blood Test Detail"))
        // The badge is built with the action bar's context, not the screen's constructor context.
        val badge = CountBadge(ColorPalette.orange.resolve(bar.context), bar.context, localizationManager)
        badge.setColor(ColorPalette.iconTint)
        badge.setIcon("cart")
        bar.addEndButton(badge) { onViewAllClick() }
        cartButton = badge
    }

    /** Subtitle text below the title. */
    val subtitleText = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.R12); color(ColorPalette.shadowBlack)
    }

    /** Colored status text shown beside the title. */
    val statusIndicator = StyledTextView.ColoredTextView(context)

    /** Header above the suggested supplements section. */
    val supplementsHeader = createSuggestionHeader()

    /** Icon preceding the supplements header. */
    val leadingIcon = IconView(context).apply { setPadding(8.dp) }

    /** Section label before the description body. */
    val descriptionLabel = StyledTextView(context).apply {
        // The " :" suffix is appended after localization, so translations never include the colon.
        text = localize("Description") + " :"; color(ColorPalette.stoneGray)
    }

    /** Body text shown below the description label. */
    val descriptionBody = StyledTextView(context)

    /** Title text of the info card. */
    val titleText = StyledTextView(context).apply { TextStyles.applyTypography(this, Typography.B14) }

    /** Adapter for the horizontally scrolling supplement product list. */
    var supplementsAdapter: ProductAdapter = ProductAdapter(
        country,
        onQuantityChanged,
        onCheckedChange,
        onProductAddToCart,
        onProductDetailClick,
        onProductFavorite,
        onProductRemoved,
        onProductClick,
        onQuantityUpdated,
    )

    /** Button to view a linked file (hidden by default). */
    val viewFileButton = ProvinIconButton(context).apply {
        // GONE means the button takes no layout space until made visible, so no empty gap shows
        // below the description.
        visibility = View.GONE
        setText(localize("View File"))
        setTextColor(ColorPalette.black)
        setIcon("g_eye-outline")
        setIconColor(ColorPalette.black)
        setTypography(Typography.B14)
        setIconPosition(ProvinIconButton.IconPosition.Start)
        setIconSize(24.dp)
        // 20.dp / 2 is integer division, so an odd pixel count drops the remainder; for example,
        // 53 px becomes 26 px. The same applies to every "/ 2" spacing here.
        setPadding(20.dp / 2)
        background = ShapeBuilder(context).apply {
            cornerRadius(8.dp)
            color(ColorPalette.orange)
        }.build()
    }

    /** Section header for nutritionist recommendations. Hidden by default. */
    val recommendationsHeader = StyledTextView(context).apply {
        TextStyles.applyTypography(this, Typography.B16); text = localize("Nutritionist Recommendations"); visibility = View.GONE
    }

    /** Recommendation list. Hidden by default. */
    val recommendationsList = RecommendationItemView(context, onItemSelected).apply {
        visibility = View.GONE
    }

    /** Card containing the "chat with nutritionist" call-to-action. */
    val chatSection = createChatSection()

    /** Header beside the supplement cell in the footer row. */
    val footerHeader = createSuggestionHeader()

    /** Cell shown at the end of the footer row. */
    val supplementCard = SavedStateCellView.Item(
        context
    )

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below every view and the adapter it places. Moved higher, createScrollView would read
     * fields that are still null.
     */
    init {
        setContentView(createScrollView())
    }

    /**
     * Creates and returns the full scrollable content view for this screen.
     */
    private fun createScrollView() = ScrollView(context).apply {
        addView(
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // Children may draw outside this column's bounds rather than being clipped at its
                // edges.
                clipChildren = false
                addView(
                    createInfoCard(),
                    LinearLayoutParams.matchWidth().also { Margins.set(it, 16.dp, 16.dp, 16.dp, 16.dp) }
                )
                // The top margin is 0 because the info card above already has a 16dp bottom
                // margin. The gap between them is therefore 16dp, not 32dp.
                addView(
                    statusView,
                    LinearLayoutParams.matchWidth().also { Margins.set(it, 16.dp, 0, 16.dp, 16.dp) }
                )
                addView(
                    recommendationsHeader,
                    LinearLayoutParams.matchWidth().also { Margins.set(it, 20.dp) }
                )
                addView(
                    recommendationsList,
                    LinearLayoutParams.matchWidth().also { Margins.set(it, 20.dp, 0, 20.dp, 20.dp) }
                )
                addView(
                    chatSection,
                    LinearLayoutParams.matchWidth().also { Margins.set(it, 20.dp, 0, 20.dp, 0) }
                )
                addView(
                    createFooterCard(),
                    LinearLayoutParams.matchWidth().also {
                        Margins.set(it, 20.dp, 20.dp, 20.dp / 2, 20.dp / 2)
                    }
                )
                addView(
                    RecyclerView(context, null).apply {
                        addItemDecoration(EdgeSpacingDecoration(localizationManager, 20.dp / 2))
                        // The start padding is 20dp and the end padding is 10dp. Relative padding
                        // mirrors in right-to-left layouts.
                        setPaddingRelative(20.dp, 0, 20.dp / 2, 0)
                        // With clipping off, items scroll through the padding area instead of
                        // being cut at the 20dp inset. The first item still rests 20dp from the
                        // start edge.
                        clipToPadding = false
                        clipChildren = false
                        layoutManager = LinearLayoutManager(
                            context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                        // The supplements list always uses this adapter, built from the product
                        // callbacks passed to the constructor.
                        adapter = supplementsAdapter
                    },
                    LinearLayoutParams.matchWidth().also { Margins.set(it, 0, 0, 0, 20.dp) }
                )
            },
            LinearLayoutParams.matchWidth()
        )
    }

    override fun getRetryAction() = retryAction

    /**
     * Sets the in-cart item count displayed on the cart button in the top bar.
     */
    fun setInCartCount(count: Int?) {
        // A null count leaves the badge's current count unchanged rather than clearing it. Nothing
        // happens if the badge was never created.
        count?.let { cartButton?.setCount(it) }
    }

    /**
     * Builds the info card containing the test title, status, icon, description and file button.
     */
    private fun createInfoCard() = LinearLayout(context).apply {
        val padding = 16.dp
        setPadding(padding, padding, padding, padding)
        orientation = LinearLayout.VERTICAL
        background = ShapeBuilder(context).apply {
            cornerRadius(12.dp)
            color(ColorPalette.pearlWhite)
            strokeColor(ColorPalette.paleGray)
            state.strokeWidth = 1.dp
        }.build()
        // The 12dp bottom margin separates the title row from the supplements row.
        addView(createHeaderRow(), LinearLayoutParams.matchWidth().also { Margins.set(it, 0, 0, 0, 12.dp) })
        addView(createSupplementsRow(), LinearLayoutParams.matchWidth())
        addView(descriptionLabel, LinearLayoutParams.matchWidth().also { Margins.set(it, 0, 16.dp, 0, 5.dp) })
        addView(descriptionBody, LinearLayoutParams.matchWidth())
        addView(viewFileButton, LinearLayoutParams.matchWidth().also { Margins.set(it, 0, 16.dp, 0, 0) })
    }

    /**
     * Builds the footer row, showing a suggestion header next to the supplement cell.
     */
    private fun createFooterCard() = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        orientation = LinearLayout.HORIZONTAL
        setPaddingRelative(0, 0, 0, 20.dp / 2)
        // The weighted header takes all leftover width, which pushes the cell to the end of the
        // row.
        addView(footerHeader, LinearLayoutParams.weighted())
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT. The cell is as wide as its content and as
        // tall as the row.
        addView(supplementCard, LinearLayoutParams(-2, -1))
    }

    /**
     * Creates the "Suggested supplements for you" header text.
     */
    private fun createSuggestionHeader() = StyledTextView(context).apply {
        color(ColorPalette.textPrimary)
        TextStyles.applyTypography(this, Typography.B16)
        text = localize("Suggested supplements for you")
        wrapContent()
    }

    /**
     * Builds the "chat with nutritionist" card shown below the recommendations.
     */
    private fun createChatSection() = LinearLayout(context).apply {
        // The card starts GONE, so it adds no height and only its 20dp side margins apply until it
        // is shown.
        orientation = LinearLayout.VERTICAL; visibility = View.GONE
        background = ShapeBuilder(context).apply {
            cornerRadius(8.dp)
            strokeColor(ColorPalette.lightSlate)
            state.strokeWidth = 1.dp
        }.build()
        addView(
            StyledTextView(this@BloodTestDetailActivity.context).apply {
                text = localize("Can You Chat With Nutritionist")
                TextStyles.applyTypography(this, Typography.B14)
            },
            LinearLayoutParams.matchWidth().also { Margins.set(it, 20.dp, 20.dp / 2, paddingEnd, 0) }
        )
        addView(
            ProvinIconButton(this@BloodTestDetailActivity.context).apply {
                minimumHeight = 40.dp
                setText(localize("Chat WIth Nutritionist"))
                setTextColor(ColorPalette.textPrimary)
                setIconColor(ColorPalette.textPrimary)
                setIcon("chat")
                setIconSize(24.dp)
                setTypography(Typography.B14)
                background = ShapeBuilder(context).apply {
                    cornerRadius(8.dp)
                    color(ColorPalette.peachSoft)
                }.build()
                setOnClickListener { onHelpClick() }
            },
            LinearLayoutParams.matchWidth().also { Margins.set(it, 20.dp, 20.dp / 2, 20.dp, 20.dp / 2) }
        )
    }

    /** Builds the title/subtitle column and the colored status text. */
    private fun createHeaderRow() = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleText, LinearLayoutParams.wrap())
            addView(subtitleText, LinearLayoutParams.wrap())
        }, LinearLayoutParams.weighted())
        addView(statusIndicator, LinearLayoutParams.wrap())
    }

    /** Builds the row that shows the leading icon alongside the suggestion header. */
    private fun createSupplementsRow() = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        orientation = LinearLayout.HORIZONTAL
        // The icon is a fixed 40dp square, so the header beside it starts at the same offset
        // whatever the image size.
        val iconSize = 40.dp
        addView(
            leadingIcon,
            LinearLayoutParams(iconSize, iconSize).also { Margins.set(it, 0, 0, 20.dp / 2, 0) }
        )
        addView(supplementsHeader, LinearLayoutParams.weighted())
    }

}
