/*
 * Builds the product detail screen entirely in code and then fills it for one SKU at a time. The
 * init block puts a scroll view in a FrameLayout. The scroll view holds an image pager with a
 * thumbnail strip over it, then a panel with a navigation row, title, price and expiry row, option
 * chips, overview and detail cards, a spec list, and two horizontal product lists. A SkuCartView
 * is layered over the scroll view in the same frame. Callers then call bindSku to push a
 * Product.Sku into the title, prices, expiry date, image adapters and bottom bar. User actions
 * leave the view through the constructor's lambdas, and several listener objects are given this
 * view itself so they can reach its non-private fields and callbacks.
 */
package com.lanrevan.provin.presentation.ui.screen.productdetail

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import margins.Margins
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.ui.text.TextStyles
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.viewpager2.widget.ViewPager2
import app.catalog.ProductAdapter
import app.deleteaccount.ButtonClickListener
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.screen.productdetail.sub.ImageViewPagerAdapter
import com.lanrevan.provin.presentation.ui.view.Typography
import app.ui.formatSlashDate
import app.recycler.EdgeSpacingDecoration
import app.recycler.SpacingDecoration
import java.text.ParseException
import java.text.SimpleDateFormat
import ui.listeners.AspectRatioLayout
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import app.language2.LanguageManager
import app.model.ImageInfo
import app.theme.colors.ColorPalette
import pricing.formatSkuPriceBase
import pricing.formatSkuPriceSum
import productlisteners.DetailClickListener
import productlisteners.ProductShareListener
import app.productdetail.nav.ThumbnailPageChangeCallback
import app.cart.ui.FullscreenOverlay
import app.cart.ui.ProductImageAdapter
import app.cart.ui.RecommendationAdapter
import app.cart.ui.SkuAdapter
import app.cart.ui.SkuCartView
import app.cart.ui.VideoUiState
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.ui.text.TextStyler
import localization.Strings
import ui.util.ThemeColor
import app.ui.card.DescriptionCard
import app.ui.card.ContentScreen.StateScreen
import app.ui.card.StyledTextView
import app.ui.card.CountBadge
import dimens.Dimens

/**
 * The ViewConstructor suppression covers the missing (Context, AttributeSet) constructor, so this
 * view can only be created in code with every callback supplied.
 */
@SuppressLint("ViewConstructor")
class ProductDetailView(
    context: Context,
    private val country: Country,
    screenWidth: Int,
    activity: FragmentActivity,
    private val skuCartQuantity: (Product.Sku) -> Int,
    val localizationManager: LanguageManager,
    val onPrimaryAction: () -> Unit,
    val onSecondaryAction: () -> Unit,
    val onTertiaryAction: () -> Unit,
    val onRefreshAction: () -> Unit,
    private val onLinkClick: (String) -> Unit,
    val onVariantSelected: (Product.ProductDetail.Tag) -> Unit,
    private val onImageTap: () -> Unit,
    internal val onViewPagerTap: () -> Unit,
    private val onImageSelected: (ImageInfo, Int) -> Unit,
    private val onAddToCart: () -> Unit,
    private val onWishlistAction: () -> Unit,
    private val onNotifyAction: () -> Unit,
    private val onToggleFavorite: (Boolean) -> Unit,
    private val onOptionSelected: (Product.ProductDetail.Recommendation) -> Unit,
    private val pageIndexMapper: (Int) -> Int,
    private val pageEnabledCheck: (Int) -> Boolean,
    private val onProductClick: (Product) -> Unit,
    private val onProductFavorite: (Product) -> Unit,
    private val onProductShare: (Product) -> Unit,
    private val onSeeAll: () -> Unit,
    private val onRelatedProductClick: (Product) -> Unit,
    private val onPageScrolled: (Int, Boolean) -> Unit,
    private val onSkuAction: () -> Unit,
    private val onImageSwiped: (ImageInfo, Int) -> Unit,
    private val retryAction: () -> Unit,
) : StateScreen.ListStateScreen(context, localizationManager) {
    // The base screen's retry hook just returns the retryAction the caller passed in.
    override fun getRetryAction(): () -> Unit = retryAction
    // These spacing values are property initializers declared above init, so Kotlin runs them
    // first. init and createFlexboxList read them while building the layout, and moving them below
    // init would leave them at zero during that build.
    private val sidePadding = Dimens.dp(20)
    // Twice Dimens.dp(20). It is added to the bottom bar's measured height to form the content's
    // bottom padding.
    private val contentBottomPadding = Dimens.dp(20) * 2
    // A quarter of Dimens.dp(20) after two integer divisions; for example, 60 px becomes 30 and
    // then 15.
    private val smallSpacing = Dimens.dp(20) / 2 / 2
    private val thumbnailSize = Dimens.dp(40)

    // rootLayout and contentLayout are each assigned once in init. contentLayout is the inner
    // vertical LinearLayout whose bottom padding follows the bar height.
    private val rootLayout: FrameLayout
    private val contentLayout: LinearLayout
    val bottomBar: SkuCartView
    private val imagePager: ViewPager2
    internal val thumbnailList: RecyclerView
    val backButton: StyledTextView
    val chevronIcon: IconView
    val moreButton: StyledTextView
    val recommendedIcon: IconView
    val titleView: StyledTextView
    val skuLinkView: StyledTextView
    private val priceView: StyledTextView
    private val oldPriceView: StyledTextView
    private val expireIcon: IconView
    private val expireLabel: StyledTextView
    private val expireDate: StyledTextView
    val optionsTitle: StyledTextView
    val optionsList: RecyclerView
    val overviewTab: DescriptionCard
    val detailTab: DescriptionCard
    val specsList: RecyclerView
    val recommendationTitle: StyledTextView
    val relatedTitle: StyledTextView
    internal val imageViewer: FullscreenOverlay
    var cartBadge: CountBadge? = null
    lateinit var skuAdapter: SkuAdapter
    // imageViewPagerAdapter, recommendationAdapter and relatedAdapter are set during init.
    // thumbnailAdapter is set only by bindSku when it gets a non-null image list, so reading it
    // before then throws UninitializedPropertyAccessException.
    internal lateinit var thumbnailAdapter: ProductImageAdapter
    lateinit var imageViewPagerAdapter: ImageViewPagerAdapter
    lateinit var recommendationAdapter: RecommendationAdapter
    lateinit var relatedAdapter: ProductAdapter

    init {
        val halfSpacing = Dimens.dp(20) / 2
        // This snap helper is attached only to the thumbnail strip. The recommendation list
        // creates its own instance further down.
        val snapHelper: SnapHelper = androidx.recyclerview.widget.LinearSnapHelper()

        // 1. Toolbar
        with(actionBar) {
            addEndIcon(
                IconView(context).apply {
                    setColor(ColorPalette.black)
                    setIcon("share")
                }, ProductShareListener(
                    this@ProductDetailView
                )
            )
        }

        // 3. Content
        val root = FrameLayout(context)
        val scrollView = ScrollView(context)
        // clipChildren is turned off so children, such as the elevated detail panel, may draw
        // outside this layout's bounds.
        val vertical = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
        }

        // 4. pager
        val imageFrame = AspectRatioLayout(context, 1).apply {
            aspectRatio = 1.1f
        }
        imagePager = ViewPager2(context)
        // The pager adapter gets the activity's decor view and the callbacks.
        // ProductDetailViewCreateViewPager11 reads imageViewer, which is assigned near the end of
        // this init block, so it only works once construction has finished.
        imageViewPagerAdapter = ImageViewPagerAdapter(
            activity.window.decorView as ViewGroup,
            onImageTap,
            ProductDetailViewCreateViewPager11(this),
            onImageSelected,
            onSkuAction,
            onImageSwiped
        )
        imagePager.apply {
            adapter = imageViewPagerAdapter
            // Page changes go to ThumbnailPageChangeCallback, which holds this view. The other
            // direction, where a thumbnail tap moves the pager, is wired in bindSku.
            registerOnPageChangeCallback(
                ThumbnailPageChangeCallback(
                    this@ProductDetailView
                )
            )
        }

        // The pager stops Dimens.dp(50) above the frame's bottom edge. The thumbnail strip is
        // added to the same frame next and drawn on top of it.
        imageFrame.addView(imagePager, FrameParams.matchParent().apply {
            Margins.set(this, 0, 0, 0, Dimens.dp(50))
        })

        // 5. Thumbnail
        thumbnailList = RecyclerView(context).apply {
            addItemDecoration(EdgeSpacingDecoration(localizationManager, halfSpacing))
            // Relative padding of halfSpacing with clipToPadding turned off lets items scroll
            // through the padded edges instead of being cut off there.
            setPaddingRelative(halfSpacing, 0, halfSpacing, 0)
            clipToPadding = false
            clipChildren = false
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            snapHelper.attachToRecyclerView(this)
        }

        imageFrame.addView(
            thumbnailList, FrameParams.wrapContent().apply {
                gravity = 81
                Margins.set(this, 0, smallSpacing, 0, smallSpacing)
            })
        vertical.addView(imageFrame, LinearLayoutParams.matchParent())

        // The panel has top corner radii of Dimens.dp(24), a whiteSecondary fill and elevation,
        // and it is stacked directly under the image frame.
        val detailPanel = LinearLayout(context).apply {
            clipChildren = false
            orientation = LinearLayout.VERTICAL
            elevation = Dimens.dp(10).toFloat()
            background = ShapeBuilder(context).apply() {
                setCornerRadii(Dimens.dp(24), Dimens.dp(24), 0, 0)
                setFillColor(ColorPalette.whiteSecondary)
            }.build()
        }

        // 6. Back button, chevron, and more button
        val navigationRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = 16
            elevation = 0f
            setPadding(
                sidePadding, sidePadding, sidePadding, 0
            )
        }

        backButton = StyledTextView(context).apply {
            TextStyler.applyTextBase(this)
            // The back and more buttons each get a ButtonClickListener built from this view with
            // the same argument, 1.
            setOnClickListener(ButtonClickListener(this@ProductDetailView, 1))
        }

        navigationRow.addView(backButton, LinearLayoutParams.wrapContent())

        chevronIcon = IconView(context).apply {
            // In right-to-left layouts the forward arrow is rotated 180 degrees so it still points
            // along the reading direction.
            if (localizationManager.isRtl()) rotation = 180f
            setIcon("g_arrow-ios-forward-outline")
        }

        val iconSize = Dimens.dp(16)
        navigationRow.addView(chevronIcon, LinearLayoutParams(iconSize, iconSize).apply {
            Margins.set(this, smallSpacing, 0, smallSpacing, 0)
        })

        moreButton = StyledTextView(context).apply {
            TextStyler.applyTextBase(this)
            setOnClickListener(ButtonClickListener(this@ProductDetailView, 1))
        }

        // The more button takes the weighted slot, which pushes the recommended icon to the row's
        // end.
        navigationRow.addView(moreButton, LinearLayoutParams.weighted())

        recommendedIcon = IconView(context).apply {
            setIcon("recommended")
            setColor(ColorPalette.orange)
        }

        val softIconSize = Dimens.dp(30)
        navigationRow.addView(recommendedIcon, LinearLayoutParams(softIconSize, softIconSize))
        detailPanel.addView(navigationRow, LinearLayoutParams.matchWidth())

        // 7. title
        titleView = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B16)
        }

        detailPanel.addView(titleView, LinearLayoutParams.wrapContent().apply {
            Margins.set(this, sidePadding, 0, sidePadding, 0)
        })

        skuLinkView = StyledTextView(context).apply {
            TextStyler.applyTextBase(this)
            // skuLinkView uses DetailClickListener with argument 0, unlike the two navigation
            // buttons.
            setOnClickListener(DetailClickListener(this@ProductDetailView, 0))
        }

        detailPanel.addView(skuLinkView, LinearLayoutParams.wrapContent().apply {
            Margins.set(this, sidePadding, halfSpacing, sidePadding, sidePadding)
        })

        // 8. sm price
        val horizontal = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = 16
        }

        priceView = StyledTextView(context).apply {
            TextStyler.applyTextColor(this, ColorPalette.nearBlack)
            TextStyles.applyTypography(this, Typography.B16)
            TextStyler.applyTextBase(this)
        }

        horizontal.addView(
            priceView,
            LinearLayoutParams.wrapContent().apply { Margins.set(this, 0, 0, halfSpacing, 0) })

        oldPriceView = StyledTextView(context).apply {
            // The strike-through flag is OR-ed into the existing paint flags, so the other flags
            // on this old-price text are kept.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            TextStyler.applyTextColor(this, ColorPalette.darkGray)
            TextStyles.applyTypography(this, Typography.R10)
            TextStyler.applyTextBase(this)
        }

        horizontal.addView(oldPriceView, LinearLayoutParams.wrapContent())
        // An empty weighted View works as a spacer, pushing the expiry icon, label and date to the
        // row's far end.
        horizontal.addView(View(context), LinearLayoutParams.weighted())

        expireIcon = IconView(context).apply {
            setIcon("expire_date")
            setColor(ColorPalette.gray)
        }

        val expireIconSize = Dimens.dp(20)
        horizontal.addView(expireIcon, LinearLayoutParams(expireIconSize, expireIconSize).apply {
            Margins.set(this, 0, 0, smallSpacing, 0)
        })

        expireLabel = StyledTextView(context).apply {
            // The label text is fixed here. bindSku fills only expireDate and toggles the row's
            // visibility.
            text = Strings.localize("Expire date") + ": "
            TextStyler.applyTextColor(this, ColorPalette.gray)
            TextStyles.applyTypography(this, Typography.R12)
            TextStyler.applyTextBase(this)
        }

        horizontal.addView(expireLabel, LinearLayoutParams.wrapContent())

        expireDate = StyledTextView(context).apply {
            TextStyler.applyTextColor(this, ColorPalette.accent)
            TextStyles.applyTypography(this, Typography.B12)
            TextStyler.applyTextBase(this)
        }

        horizontal.addView(expireDate, LinearLayoutParams.wrapContent())

        detailPanel.addView(
            horizontal,
            LinearLayoutParams.matchWidth().apply { Margins.set(this, sidePadding, 0, sidePadding, sidePadding) })

        // 9. option chips
        optionsTitle = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.R16)
            TextStyler.applyTextBase(this)
            text = Strings.localize("Product Options")
        }

        detailPanel.addView(
            optionsTitle,
            LinearLayoutParams.matchWidth().apply { Margins.set(this, sidePadding, 0, sidePadding, halfSpacing) })

        // The option chips and the spec list both come from createFlexboxList. init sets no
        // adapter on either of them.
        val recyclerView = createFlexboxList()
        optionsList = recyclerView
        detailPanel.addView(recyclerView, LinearLayoutParams.matchWidth().apply { Margins.set(this, 0, 0, 0, sidePadding) })

        // 10. overview
        overviewTab = DescriptionCard(context, false, onLinkClick).apply {
            setTitle(Strings.localize("Overview"))
            setIcon("Book")
        }

        detailPanel.addView(overviewTab, LinearLayoutParams.matchWidth().apply {
            Margins.set(this, sidePadding, 0, sidePadding, 0)
        })

        // 11. detail
        detailTab = DescriptionCard(context, true, onLinkClick).apply {
            setTitle(Strings.localize("Product Detail"))
            setIcon("item-checkmark")
        }

        detailPanel.addView(detailTab, LinearLayoutParams.matchWidth().apply { Margins.set(this, sidePadding) })
        val recyclerView2 = createFlexboxList()
        specsList = recyclerView2
        detailPanel.addView(recyclerView2, LinearLayoutParams.matchWidth())

        // 12. recommendation product
        recommendationTitle = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B16)
            text = Strings.localize("Recommendation")
        }

        detailPanel.addView(recommendationTitle, LinearLayoutParams.matchWidth().apply { Margins.set(this, sidePadding) })

        val recyclerView3 = RecyclerView(context).apply {
            addItemDecoration(
                EdgeSpacingDecoration(
                    localizationManager, halfSpacing
                )
            )
            setPaddingRelative(halfSpacing, 0, halfSpacing, 0)
            clipToPadding = false
            clipChildren = false
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // a snap helper serves only one list at a time
            androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(this)
            // Each recommendation item is the screen width minus side padding. Its image height is
            // the width minus a fifth of it, using integer division; for example, 1080 gives 1080
            // - 216 = 864.
            val itemWidth = screenWidth - sidePadding
            val imageHeight = screenWidth - screenWidth / 5
            recommendationAdapter =
                RecommendationAdapter(itemWidth, imageHeight, onOptionSelected)
            adapter = recommendationAdapter
        }

        detailPanel.addView(recyclerView3, LinearLayoutParams.matchWidth())

        // 13. releted product
        relatedTitle = StyledTextView(context).apply {
            TextStyles.applyTypography(this, Typography.B16)
            text = Strings.localize("Related Products")
        }

        detailPanel.addView(relatedTitle, LinearLayoutParams.matchWidth().apply { Margins.set(this, sidePadding) })

        // Unlike the thumbnail and recommendation lists, the related products list gets no snap
        // helper.
        val recyclerView4 = RecyclerView(context).apply {
            addItemDecoration(
                EdgeSpacingDecoration(
                    localizationManager, halfSpacing
                )
            )
            setPaddingRelative(halfSpacing, 0, halfSpacing, 0)
            clipToPadding = false
            clipChildren = false
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }

            // ProductAdapter receives the country and all the product-level callbacks unchanged
            // from the constructor.
            relatedAdapter = ProductAdapter(
                country,
                pageIndexMapper,
                pageEnabledCheck,
                onProductClick,
                onProductFavorite,
                onProductShare,
                onSeeAll,
                onRelatedProductClick,
                onPageScrolled
            )
            adapter = relatedAdapter
        }

        detailPanel.addView(
            recyclerView4,
            LinearLayoutParams.matchWidth()
                .apply { Margins.set(this, 0, 0, 0, sidePadding) })
        vertical.addView(detailPanel, LinearLayoutParams.matchWidth())

        // contentLayout must be assigned here, before the doOnLayout lambda below and the
        // FullscreenOverlay read it.
        contentLayout = vertical
        scrollView.addView(contentLayout, LinearLayoutParams.matchWidth().apply { Margins.set(this, 0, -halfSpacing, 0, 0) })

        root.addView(scrollView, FrameParams.matchParent())

        // 14. sku
        bottomBar = SkuCartView(
            context,
            country,
            onAddToCart,
            onWishlistAction,
            onNotifyAction,
            onToggleFavorite
        )
        // The bar is added after the scroll view, so the FrameLayout draws it above the scrolling
        // content.
        root.addView(bottomBar, FrameParams.matchWidth().apply { gravity = 80 })

        // Keep the scrolled content clear of the bottom bar
        bottomBar.doOnLayout { view ->
            val i = view.height + contentBottomPadding
            contentLayout.setPaddingRelative(
                contentLayout.paddingStart, contentLayout.paddingTop, contentLayout.paddingEnd, i
            )
        }

        rootLayout = root

        // 15. Image click
        imageViewer = FullscreenOverlay(context, contentLayout, activity).apply {
            visibility = View.GONE
        }

        // The viewer goes into the base screen's viewSwitcherFrame rather than rootLayout, so it
        // sits outside the scroll view.
        viewSwitcherFrame.addView(imageViewer, FrameParams.matchParent())

        setContentView(rootLayout)
    }

    // Binds one SKU into the screen. The lint suppression covers the title built by string
    // concatenation.
    @SuppressLint("SetTextI18n")
    fun bindSku(
        sku: Product.Sku,
        name: String,
        imageList: List<ImageInfo>?,
        showVariantName: Boolean,
        color: ThemeColor,
        defaultImage: String
    ) {
        // A null list leaves the pager, thumbnails and thumbnailAdapter exactly as the previous
        // bind left them.
        if (imageList != null) {
            // When no image is marked selected, the last one is marked, which mutates the caller's
            // ImageInfo. last() throws NoSuchElementException on an empty list.
            if (imageList.firstOrNull { it.selected } == null) imageList.last().selected = true
            // Each image is wrapped in a VideoUiState that is neither playing nor muted.
            imageViewPagerAdapter.setItems(imageList.map { VideoUiState(it, isPlaying = false, isMute = false) })
            // A new thumbnail adapter is built on each bind, and tapping thumbnail i moves the
            // pager to page i.
            thumbnailAdapter =
                ProductImageAdapter(color, defaultImage, thumbnailSize) { index ->
                    imagePager.setCurrentItem(index)
                }.apply { setItems(imageList) }
            thumbnailList.adapter = thumbnailAdapter
        }

        // With showVariantName, a name "Shirt" and a SKU named "Blue" give "Shirt (Blue)".
        val title = if (showVariantName) "$name (${sku.name})" else name
        titleView.text = title
        // buyLimit > 0 gates the price, the expiry row and the old price. The price text is still
        // set when it is hidden.
        priceView.isVisible = sku.buyLimit > 0
        val price = sku.price
        priceView.text = formatSkuPriceBase(price, country)
        expireIcon.isVisible = sku.buyLimit > 0
        expireLabel.isVisible = sku.buyLimit > 0
        expireDate.isVisible = sku.buyLimit > 0

        val date = sku.expiryDate
        if (date != null) {
            // Right-to-left layouts use formatSlashDate. Otherwise a yyyy-MM-dd string is parsed
            // and rewritten as dd/MM/yyyy. A ParseException prints its stack trace and leaves the
            // text null, and the colour still becomes textPrimary.
            if (localizationManager.isRtl()) expireDate.text =
                date.formatSlashDate() else expireDate.text = try {
                SimpleDateFormat("yyyy-MM-dd").parse(date)?.let {
                    SimpleDateFormat("dd/MM/yyyy").format(it)
                }
            } catch (e: ParseException) {
                e.printStackTrace();null
            }
            TextStyler.applyTextColor(expireDate, ColorPalette.textPrimary)
        } else {
            // A missing expiry date shows a dash placeholder in gray.
            expireDate.text = "--------"
            TextStyler.applyTextColor(expireDate, ColorPalette.gray)
        }

        val oldPrice = price.hasOldPrice()
        // The old price shows only when the price reports an old price and buyLimit > 0. Its text
        // is set either way.
        oldPriceView.isVisible = oldPrice && sku.buyLimit > 0
        oldPriceView.text = formatSkuPriceSum(price, country)

        // The bottom bar takes this SKU's cart quantity from skuCartQuantity. A null willNotify
        // shows as unchecked.
        bottomBar.bindSku(sku, skuCartQuantity(sku), color)
        bottomBar.notifyView.checked = sku.willNotify ?: false
    }

    // Returns a RecyclerView with a row-direction, start-justified FlexboxLayoutManager, relative
    // side padding and smallSpacing between items. init calls it twice, which is why sidePadding
    // and smallSpacing must be initialized before init.
    fun createFlexboxList(): RecyclerView = RecyclerView(context).apply {
        setPaddingRelative(sidePadding, 0, sidePadding, 0)
        addItemDecoration(SpacingDecoration(smallSpacing))
        layoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
    }
}
