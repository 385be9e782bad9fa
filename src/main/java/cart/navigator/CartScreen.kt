/*
 * Builds a cart screen on top of a list-state base screen: an empty-state panel, a bottom bar with
 * a subtotal and a buy button, and a scrolling column with a free-delivery banner, a cart-updates
 * notice and a grid of cart items. Every view is created once in the init block and later changed
 * only by updateTotalPrice and by the state hooks onShowContent and onEmpty. User actions leave
 * the screen only through the constructor's callbacks, which are handed to the two adapters or
 * bound to buttons. The init block also builds a summary card with a title, a subtitle and a
 * horizontal recommendations list covered by a spinner.
 */
package cart.navigator

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import margins.Margins
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import app.ui.text.TextStyles
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.screen.navigator.cart.sub.CartRecyclerAdapter
import com.lanrevan.provin.presentation.ui.screen.navigator.cart.sub.FreeDeliveryView
import com.lanrevan.provin.presentation.ui.view.ProvinButton
import com.lanrevan.provin.presentation.ui.view.Typography

import dimens.dp
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import localization.Strings
import localization.Strings.translate
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import ui.listeners.ScrollParams
import app.language2.LanguageManager
import app.model.CartItem
import app.model.ItemContainerWithPurchaseTogether
import pricing.formatAmountInCountry
import product.cart.ProductListAdapter
import app.recycler.SpacingDecoration
import app.icon.ResourceProvider
import app.order.view.OrderStyles
import app.ui.text.TextStyler
import app.theme.colors.ColorPalette
import app.ui.card.LoadingView
import app.ui.card.ContentScreen.StateScreen
import app.ui.card.StyledTextView

import app.ui.state.LinearLayouts

import java.io.File

class CartScreen(
    context: Context,
    private val localizationManager: LanguageManager,
    private val widthClass: Int,
    private val onItemAction: (CartItem) -> Unit,
    private val onProductAction: (ItemContainerWithPurchaseTogether.PurchaseTogether.PurchaseProduct) -> Unit,
    private val onSkuSelected: (CartItem) -> Unit,
    private val onItemRemove: (CartItem) -> Unit,
    val onShopNow: () -> Unit,
    private val onCheckout: () -> Unit,
    private val onEmptyAction: () -> Unit,
    private val onSecondaryAction: (ItemContainerWithPurchaseTogether.PurchaseTogether.PurchaseProduct) -> Unit,
    private val country: Country,
    deliveryThreshold: Double,
    private val onSkuChange: (CartItem) -> Unit,
    private val retryAction: () -> Unit

) : StateScreen.ListStateScreen.ListActionScreen(context, localizationManager) {
    /**
     * Hands the base class the retry lambda passed to the constructor.
     */
    override fun getRetryAction() = retryAction
    /**
     * Declared above the init block, so Kotlin's top-to-bottom initialization order ensures it
     * already exists when init adds it to the content column and when updateTotalPrice later fills
     * it.
     */
    private val freeDeliveryView = FreeDeliveryView(context, country, deliveryThreshold)

    /**
     * With 20dp here, halfSpacing below is 10dp; the two values set the margins and padding
     * throughout the layout.
     */
    val spacing = 20.dp
    val halfSpacing = spacing / 2
    val cornerRadius = 8.dp

    /**
     * Assigned while the bottom bar is built in init, so it is always set before updateTotalPrice
     * can write the formatted subtotal into it.
     */
    private lateinit var valueTotalPrice: StyledTextView
    val cartUpdatesView: CartUpdatesView
    /**
     * Assigned inside the productGrid builder, as is recommendationAdapter inside the
     * recommendations builder.
     */
    lateinit var productAdapter: CartRecyclerAdapter
    val productGrid: RecyclerView
    val contentLayout: LinearLayout
    val scrollView: NestedScrollView
    val titleView: StyledTextView
    val subtitleView: StyledTextView
    lateinit var recommendationAdapter: ProductListAdapter
    val recommendationsList: RecyclerView
    val loadingView2: LoadingView
    val summaryLayout: LinearLayout
    val rootLayout: LinearLayout

    init {
        // Both bars start hidden. The bottom bar is built below but stays hidden here, and onEmpty
        // hides it again.
        actionBar.isVisible = false
        actionBottomView.isVisible = false

        val emptyContext = emptyView.context
        val imageType = Resource.Type.Image
        // Copies the empty-state image into the cache directory; shows no image if that fails
        val emptyImage: File? = try {
            val resource = ResourceProvider.getInstance().getResource("empty_state_cart", imageType)
            val file = File(emptyContext.cacheDir, "empty_state_cart")
            resource.writeTo(file)
            file
        } catch (e: Throwable) {
            null
        }

        emptyView.bindState(
            image = emptyImage,
            title = translate("Your Cart Feels So Empty!"),
            subtitle = translate("Fill It With Joy & Purpose By Adding Products From The Provin Range!"),
            buttonText = Strings.emptyStateActionText(),
            buttonAction = onEmptyAction,
            showButton = true
        )

        // The bottom bar stacks a horizontal "SubTotal : <amount>" row above a full-width Buy Now
        // button, with a 10dp (halfSpacing) margin between them.
        actionBottomView.apply {
            orientation = LinearLayout.VERTICAL

            LinearLayout(this.context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(
                    StyledTextView(this@CartScreen.context).apply {
                        text = translate("SubTotal") + " : "
                        TextStyler.applyTextColor(this, ColorPalette.darkGray)
                        TextStyles.applyTypography(this, Typography.B14)
                    },
                    LinearLayoutParams.wrap()
                )

                addView(
                    StyledTextView(this@CartScreen.context).apply {
                        TextStyles.applyTypography(this, Typography.B16)
                        // Keeps a reference to the value label so updateTotalPrice can change its
                        // text later.
                        valueTotalPrice = this
                    },
                    LinearLayoutParams.wrap()
                )
            }.also {
                val params = LinearLayoutParams.matchWidth()
                Margins.set(params, 0, 0, 0, halfSpacing)
                addView(it, params)
            }

            addView(ProvinButton.RoundedButton(this@CartScreen.context).apply {
                text = translate("Buy Now")
                // The button does no checkout work itself; it only forwards the tap to onCheckout.
                setOnClickListener { onCheckout.invoke() }
            }, LinearLayoutParams.matchWidth())
        }

        rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        scrollView = NestedScrollView(context, null)
        contentLayout = LinearLayouts.createLinearLayout(context, LinearLayout.VERTICAL)

        contentLayout.addView(
            freeDeliveryView,
            LinearLayoutParams.matchWidth().also {
                Margins.set(it, 16.dp)
            }
        )

        cartUpdatesView = CartUpdatesView()
        contentLayout.addView(
            cartUpdatesView,
            LinearLayoutParams.matchWidth().also {
                Margins.set(it, spacing, spacing, spacing, 0)
            }
        )

        // The width class picks the grid metrics: the column count, the item size given to the
        // adapter, and the item spacing. The decoration adds that spacing, and half of it is added
        // as start and end padding. Turning off padding and child clipping lets items draw into
        // that padding.
        productGrid = RecyclerView(this.context, null).apply {
            val metrics = OrderStyles.titleStyle.computeDimension(widthClass)
            addItemDecoration(SpacingDecoration(metrics.spacing))
            setPaddingRelative(metrics.spacing / 2, 0, metrics.spacing / 2, 0)
            clipToPadding = false
            clipChildren = false
            productAdapter =
                CartRecyclerAdapter(
                    metrics.size,
                    onItemAction,
                    onSkuSelected,
                    onItemRemove,
                    onSkuChange,
                    country
                )
            adapter = productAdapter
            layoutManager = GridLayoutManager(this.context, metrics.cols)
            // With no item animator, item changes are applied without animation.
            itemAnimator = null
        }
        // The grid sits inside the NestedScrollView, so the whole column scrolls together.
        contentLayout.addView(productGrid, LinearLayoutParams.matchWidth())
        scrollView.addView(contentLayout, ScrollParams())

        // A raised card with 5dp elevation, a 12dp corner radius and a light fill, holding the
        // title, the subtitle and the recommendations frame.
        summaryLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            clipToPadding = false
            elevation = 5.dp.toFloat()
            background = ShapeBuilder(context).apply {
                fillColor(ColorPalette.whiteTertiary)
                cornerRadius(12.dp)
            }.build()
        }

        titleView = StyledTextView(this.context).apply {
            TextStyles.applyTypography(this, Typography.B24)
        }
        summaryLayout.addView(titleView, LinearLayoutParams.matchWidth().also {
            Margins.set(it, spacing, halfSpacing, spacing, halfSpacing)
        })

        subtitleView = StyledTextView(this.context).apply {
            TextStyles.applyTypography(this, Typography.R12)
        }
        summaryLayout.addView(subtitleView, LinearLayoutParams.matchWidth().also {
            Margins.set(it, spacing, 0, spacing, 0)
        })

        // The FrameLayout stacks the spinner, centered, over the horizontal recommendations list.
        // onShowContent later hides the spinner and sets the list back to full opacity.
        val recommendationsFrame = FrameLayout(context)
        recommendationsList = RecyclerView(this.context, null).apply {
            val metrics = OrderStyles.footerStyle.computeDimension(widthClass)
            addItemDecoration(SpacingDecoration(halfSpacing))
            setPaddingRelative(halfSpacing, 0, halfSpacing, halfSpacing)
            clipToPadding = false
            clipChildren = false
            adapter = ProductListAdapter(
                metrics.size,
                localizationManager,
                onProductAction,
                onSecondaryAction,
                country
            ).also {
                recommendationAdapter = it
            }
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        }
        recommendationsFrame.addView(recommendationsList, FrameParams.fill())

        loadingView2 = LoadingView(context)
        recommendationsFrame.addView(loadingView2, FrameParams.center())

        summaryLayout.addView(recommendationsFrame, LinearLayoutParams.matchWidth().also {
            Margins.set(it, 0, spacing, 0, 0)
        })

        // Only the scroll view is added to the root; setContentView then gives the root to the
        // base screen as its content.
        rootLayout.addView(scrollView, LinearLayoutParams.fill())
        setContentView(rootLayout)
    }

    /**
     * After the base content state, the recommendation spinner is hidden and the list is returned
     * to full opacity.
     */
    override fun onShowContent() {
        // The base content state is applied first, and the spinner and alpha changes come after it
        // so the base class cannot undo them.
        super.onShowContent()
        loadingView2.isVisible = false
        recommendationsList.alpha = 1.0f
    }

    /**
     * The checkout bar stays hidden in the empty state, whatever the base class shows.
     */
    override fun onEmpty() {
        super.onEmpty()
        // This runs after super.onEmpty(), so the checkout bar ends up hidden even if the base
        // class made it visible.
        actionBottomView.isVisible = false
    }

    /**
     * Writes the formatted subtotal to the bottom bar and updates the free-delivery banner from
     * the gap between complete and the price. The banner is visible only when its country code is
     * "KW". Example: complete 20.0 and price 12.5 give diff 7.5, so the divider shows, the text
     * reads "Only <7.5 formatted> left to unlock free shipping", the progress max is 20 and the
     * progress is 12 (toInt truncates). When the price is 20.0 or more, diff is not positive, so
     * the divider hides and the text reads "Enjoy your shopping!".
     */
    fun updateTotalPrice(price: Product.Sku.Price) {
        valueTotalPrice.text = formatAmountInCountry(price.price, country)

        freeDeliveryView.apply {
            val deliveryCountry = this.country
            // The safe call means a null country gives false here, which hides the banner.
            isVisible = deliveryCountry?.code == "KW".uppercase()
            val diff = complete - price.price
            divider.isVisible = diff > 0
            when {
                diff > 0 -> {
                    subtitleView.text =
                        "${translate("Only")} ${
                            formatAmountInCountry(diff, deliveryCountry)
                        } ${translate("left to unlock free shipping")}"
                }

                else -> {
                    subtitleView.text = translate("Enjoy your shopping!")
                }
            }
            progressBar.max = complete.toInt()
            // If the price is above complete, Android's ProgressBar clamps the progress to max, so
            // the bar shows as full.
            progressBar.progress = price.price.toInt()
        }
    }

    /**
     * An inner class, so it can use the screen's context. It draws a box with a 1dp light-gray
     * outline and 8dp corners around one centered row, 30dp tall, holding a 15dp amber alert icon
     * and the "Cart updates" label.
     */
    inner class CartUpdatesView : LinearLayout(context) {
        init {
            val radius = 8.dp
            orientation = LinearLayout.VERTICAL

            background =
                ShapeBuilder(context)
                    .apply {
                        spec.strokeWidth = 1.dp
                        strokeColor(ColorPalette.lightGray)
                        cornerRadius(radius)
                    }.build()

            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER
                IconView(context).apply {
                    setIcon("g_alert-triangle-outline")
                    setColor(ColorPalette.amber)
                }.also {
                    val size = 15.dp
                    val params = LinearLayoutParams(size, size)
                    // The 5dp margin separates the icon from the label beside it.
                    Margins.set(params, 0, 0, 5.dp, 0)
                    addView(it, params)
                }

                addView(StyledTextView(context).apply {
                    text = translate("Cart updates")
                    TextStyles.applyTypography(this, Typography.M14)
                }, LinearLayoutParams.wrap())
            }.also {
                addView(it, LinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30.dp))
            }
        }
    }
}
