/*
 * Builds the cart tab as a CartScreen view and wires its callbacks to CartViewModel, the screen's
 * two adapters, analytics and navigation. onCreateRootView creates the screen with width, country
 * and free-shipping threshold, and passes lambdas that change the cart and then patch the adapters
 * and total in place. onViewCreated observes cartLiveData and, on each emission, rebuilds the
 * product list, the section of changed items, the summary card and the recommendations. The
 * callbacks and the observer share two fields: isReadyToCheckout, which decides whether checkout
 * navigates or scrolls first, and confirmDialog, which allows one delete confirmation at a time.
 * toastManagerUtils is only assigned in onViewCreated, so any path that reaches onShopNow must run
 * after it.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.cart

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import margins.Margins
import app.ui.text.TextStyles
import androidx.navigation.ActionOnlyNavDirections

import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.navigator.NavigatorViewModel

import cartview.CartChangeClickListener
import cart.navigator.CartScreen

import dialog.DeleteAddressDialog

import ui.listeners.LinearLayoutParams

import localization.Strings

import app.model.CartItem

import navigation.ProductDirections

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import scroll.ScrollTask

import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

import app.ui.card.StyledTextBuilder
import app.ui.card.StyledTextBuilder.SpanAttribute

import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils

import toast.ToastManager

import dimens.Dimens

import app.ui.state.StateNavigationViewModel

import app.order.view.BaseProductCard.ThumbnailLayout

import images.firstImage

/**
 * The fragment's view is always a CartScreen, so callbacks reach it through rootView with a safe
 * cast and do nothing when the cast fails.
 */
class CartFragment : BaseFragmentVMState() {

    /**
     * Collects the screen width, the current country and the free-shipping threshold, then builds
     * the CartScreen with every click handler as a lambda that acts on viewModel and on rootView.
     */
    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Captured once here and handed to the screen; the lambdas below call requireContext()
        // again when they run.
        val context = requireContext()
        // ============================ real Screen Size API R+ methods ==================================
        val languageManager = localizationManager
        // On API 30 and above the width comes from the context's display; older devices read the
        // window manager's default display.
        val realScreenSize = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val displayMetrics = DisplayMetrics()
            // The !! throws if the context has no display attached.
            requireContext().display!!.getRealMetrics(displayMetrics)
            // continue using displayMetrics.widthPixels and displayMetrics.heightPixels as usual,
            // but now their values reflect the actual size of the screen.
            displayMetrics.widthPixels
        } else {
            // getMetrics on defaultDisplay is deprecated, so the warning is suppressed for this
            // branch only.
            @Suppress("DEPRECATION")
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }
        // The !! throws when no country has been saved in settings, so the screen cannot be built
        // without one.
        val country = viewModel.settingRepository.getCountry()!!

        // A missing free-shipping value becomes a threshold of 0.0.
        val freeShippingPrice = userSession.getFreeShippingUnlock()?.toDouble() ?: 0.0
        // Each callback changes the cart through viewModel first and then recomputes the total
        // from cartManager.cartPrice(), so the label shows the state the view model holds.
        return CartScreen(

            context = context,
            localizationManager = languageManager,
            widthClass = realScreenSize,
            country = country,
            deliveryThreshold = freeShippingPrice,
            // Clicks
            onItemAction = { cartItem ->
                viewModel.iterateProductToCart(cartItem)

                (rootView as? CartScreen)?.updateTotalPrice(viewModel.cartManager.cartPrice())
            },
            onProductAction = { purchaseProduct ->
                val sku = purchaseProduct.defaultSku
                val skuPrice = sku.price
                val a = CartItem(
                    CartItem.Sku(
                        sku.id,
                        sku.buyLimit,
                        sku.name,
                        skuPrice.price,
                        skuPrice.oldPrice,
                        null,
                        null
                    ),
                    CartItem.Product(purchaseProduct.id, purchaseProduct.name, purchaseProduct.images),
                    1,
                    Origin(Origin.FromType.PROVIN),
                    purchaseProduct.relatedTo.id
                )
                viewModel.iterateProductToCart(a)

                (rootView as? CartScreen)?.updateTotalPrice(viewModel.cartManager.cartPrice())
                rootView.let { cartScreen ->
                    if (cartScreen is CartScreen) {
                        // The new item is appended by hand rather than waiting for the next cart
                        // emission, so the row appears at once; with 3 rows already shown, the
                        // insert is reported at position 3.
                        cartScreen.productAdapter.apply {
                            items.add(a)
                            notifyItemInserted(items.size - 1)
                        }

                    }
                }

                // drop the added product from the recommendations
                rootView.let { cartScreen ->
                    if (cartScreen is CartScreen) {
                        // Only the first recommendation whose id matches the added product is
                        // removed; if none matches, itemPos stays -1 and the list is left alone.
                        cartScreen.recommendationAdapter.apply {
                            var itemPos = -1
                            for ((index, item) in cartScreen.recommendationAdapter.items.withIndex()) {
                                if (item.id == purchaseProduct.id) {
                                    itemPos = index
                                    break
                                }
                            }
                            if (itemPos != -1) {
                                cartScreen.recommendationAdapter.items.removeAt(itemPos)
                                cartScreen.recommendationAdapter.notifyItemRemoved(itemPos)
                            }
                        }
                    }
                }

                (rootView as? CartScreen)?.let { cartScreen ->
                    cartScreen.scrollView.post(
                        ScrollTask(
                            cartScreen,
                            1
                        )
                    )
                }
                viewModel.requestCart(false)
                rootView.let { cartScreen ->
                    if (cartScreen is CartScreen) {
                        // A fresh cart request was just sent with false, so the loading view is
                        // shown and the recommendation list is hidden through alpha, which keeps
                        // its layout space.
                        cartScreen.loadingView2.visibility = View.VISIBLE
                        cartScreen.recommendationsList.alpha = 0f
                    }
                }
            },
            onSkuSelected = { cartItem ->
                viewModel.deteriorateProductFromCart(cartItem)
                (rootView as? CartScreen)?.updateTotalPrice(viewModel.cartManager.cartPrice())

                this.analytics.cartTracker.trackRemoveFromCart(
                    cartItem.product.id,
                    cartItem.product.name,
                    Product.Sku(
                        cartItem.sku.id,
                        cartItem.product.id,
                        cartItem.sku.name,
                        Product.Sku.Price(
                            cartItem.sku.price,
                            cartItem.sku.oldPrice,
                            cartItem.sku.exchangeCurrency,
                            cartItem.sku.exchangeRate
                        ),
                        null,
                        cartItem.sku.buyLimit,
                        cartItem.sku.id,
                        cartItem.product.name,
                        null,
                        null
                    ),
                    null,
                    null,
                    null,
                    Analytics.From.CartTab
                )

            },

            onItemRemove = { cartItem ->
                Log.d(logTag, "onRemoveClickListener -> address: $cartItem")
                if (confirmDialog == null) {
                    // The null check above lets only one confirmation exist; the dismiss listener
                    // clears the field so the next remove tap can open a new dialog.
                    confirmDialog = DeleteAddressDialog(
                        context = requireContext(),
                        title = Strings.translate("Delete Product?"),
                        message = Strings.translate("Are you sure you want to delete your product?"),
                        onConfirm = {
                            val product = cartItem.product
                            val sku = cartItem.sku
                            viewModel.removeSkuFromCart(product, sku)
                            val skuId = sku.id
                            (rootView as? CartScreen)?.run {
                                // The row is found by sku id, not by position, because earlier
                                // inserts or removals may have shifted positions since the click.
                                val itemPos = productAdapter.items.indexOfFirst { it.sku.id == skuId }

                                // If the sku is no longer listed, the adapter is left unchanged
                                // but the total and the empty-state check still run.
                                if (itemPos != -1) {
                                    productAdapter.items.removeAt(itemPos)
                                    productAdapter.notifyItemRemoved(itemPos)
                                }
                                updateTotalPrice(viewModel.cartManager.cartPrice())
                                // After the last item goes, the grid and checkout bar are hidden
                                // and the empty view takes their place.
                                if (viewModel.cartManager.itemCount() < 1) {
                                    productGrid.visibility = View.GONE
                                    emptyView.visibility = View.VISIBLE
                                    actionBottomView.visibility = View.GONE
                                }
                            }

                            // remove-all analytics event for the deleted sku
                            val tracker = analytics
                            val productId = product.id
                            val price = Product.Sku.Price(sku.price, sku.oldPrice, sku.exchangeCurrency, sku.exchangeRate)
                            val params = HashMap<String, String>()
                            val settings = userSession
                            params["user_id"] = settings.getProfile()?.id?.toString() ?: "-1"
                            params["country_id"] = settings.getCountry()?.id?.toString() ?: "-1"
                            params["country_slug"] = if (settings.getCountry() == null) {
                                ""
                            } else {
                                // The country slug is built from its English name and id; when no
                                // country is set, the slug is an empty string.
                                tracker.slugWithId(settings.getCountry()?.englishName, settings.getCountry()?.id)
                            }
                            params["language"] = tracker.localizationManager.currentLanguage?.identifier ?: "-1"
                            params["brand_id"] = "-1"
                            params["brand_slug"] = ""
                            params["category_id"] = "-1"
                            params["category_slug"] = ""
                            params["subcategory_id"] = "-1"
                            params["subcategory_slug"] = ""
                            params["product_id"] = productId.toString()
                            params["product_slug"] = tracker.slugWithId(product.name, productId)
                            params["sku_id"] = skuId.toString()
                            params["sku_slug"] = tracker.slugWithId(sku.name, skuId)
                            params["price"] = sku.price.toString()
                            params["currency"] = if (settings.getCountry()?.currency == "KD") {
                                "KWD"
                            } else {
                                // The currency code comes from the country, except that "KD" is
                                // sent as "KWD"; with no country it is an empty string.
                                settings.getCountry()?.currency ?: ""
                            }
                            params["discount_amount"] = if (price.hasOldPrice()) {
                                (sku.oldPrice?.let { it - sku.price }).toString()
                            } else {
                                "0"
                            }
                            params["is_out_of_stock"] = (sku.buyLimit == 0).toString()
                            params["area_id"] = "-1"
                            params["area_slug"] = ""
                            tracker.logEvent(
                                Analytics.Event(Analytics.Name.REMOVE_ALL, Analytics.ParamType.FUNCTION),
                                Analytics.Entity.SKU,
                                params,
                                Analytics.From.CartTab
                            )

                            viewModel.requestCart(false)
                            rootView.let { cartScreen ->
                                if (cartScreen is CartScreen) {
                                    cartScreen.loadingView2.visibility = View.VISIBLE
                                    cartScreen.recommendationsList.alpha = 0f
                                }
                            }
                        }
                    ).apply {
                        // Clearing the field on dismiss keeps the null check in onItemRemove
                        // working after a confirm, a cancel or onDestroy.
                        setOnDismissListener { confirmDialog = null }
                    }
                    // show() is called on the field just assigned, so it is never null at this
                    // point.
                    confirmDialog?.show()
                }
            },
            onCheckout = {
                (requireParentFragment() as BaseFragment).runWithLogin(
                    from = Analytics.From.CartTab,
                    onLoggedIn = {
                        if (isReadyToCheckout) {
                            // Reached only once isReadyToCheckout is true, which happens when the
                            // cart has fewer than three items or after an earlier checkout tap.
                            navigate(ActionOnlyNavDirections(R.id.action_navigatorFragment_to_stepOneFragment))
                        } else {
                            // With three or more items, the first tap after login only scrolls the
                            // screen; the flag is never set back to false here, so later taps go
                            // straight to checkout.
                            isReadyToCheckout = true
                            rootView.let { cartScreen ->
                                if (cartScreen is CartScreen) {
                                    with(cartScreen) {
                                        scrollView.post(ScrollTask(cartScreen, 1))
                                    }
                                }
                            }
                        }
                    },
                )
            },
            onShopNow = {
                toastManagerUtils.show(Strings.translate("Cart manager has been changed."))
            },
            onEmptyAction = {
                navigatorViewModel.errorMessage.setValue("tab_home")
            },
            onSecondaryAction = { purchaseProduct ->
                navigate(
                    ProductDirections.toProduct(
                        purchaseProduct.id,
                        Analytics.From.PurchaserTogether
                    )
                )
            },
            onSkuChange = { cart ->
                navigate(ProductDirections.toProduct(cart.product.id, Analytics.From.CartTab))
            },
            retryAction = {
                viewModel.requestCart(true)
            })
    }


    /**
     * Starts false and is only ever set to true, by the checkout callback or by the observer when
     * fewer than three items arrive.
     */
    private var isReadyToCheckout = false

    override val viewModel: CartViewModel by viewModel()
    /**
     * Lazily taken from the parent fragment's scope, so this tab shares one NavigatorViewModel
     * with its parent; the first access needs the fragment to be attached to that parent.
     */
    private val navigatorViewModel: NavigatorViewModel by lazy {
        requireParentFragment().getViewModel<NavigatorViewModel>()
    }
    /**
     * Assigned in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toastManagerUtils: ToastManager




    /**
     * Non-null only while a delete confirmation is open.
     */
    private var confirmDialog: DeleteAddressDialog? = null

    /**
     * A dialog still open when the fragment is destroyed is dismissed so it does not outlive the
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Dismissing also fires the dismiss listener, which clears the field; the next line clears
        // it again in case no listener runs.
        confirmDialog?.dismiss()
        confirmDialog = null
    }

    /**
     * The toast helper is created before the observer is registered, because the observer can lead
     * to onShopNow.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, so emissions stop when the view is
        // destroyed, even if the fragment itself remains.
        toastManagerUtils = ToastManager(requireActivity())
        viewModel.cartLiveData.observe(viewLifecycleOwner) { cartState ->
            val cart = cartState.list
            // Short carts skip the scroll-first step at checkout; for example, two items make the
            // next checkout tap navigate at once.
            if (cart.size < 3) {
                isReadyToCheckout = true
            }
            rootView.let { cartScreen ->
                if (cartScreen is CartScreen) {
                    run {
                        with(cartScreen) {
                            // summaryLayout is detached from whichever parent holds it, because
                            // adding a view that already has a parent throws; it is re-added at
                            // the end of contentLayout below.
                            rootLayout.removeView(summaryLayout)
                            contentLayout.removeView(summaryLayout)

                            // The main list leaves out items marked Added or Removed; unchanged
                            // items and those with a Count change stay, so five items with one
                            // Added and one Removed give three rows.
                            val cart2 = cart.filter { cartItem ->
                                (cartItem.change != CartItem.CartChange.Added && cartItem.change != CartItem.CartChange.Removed)
                            }
                            productAdapter.setItems(cart2)

                            // Any item with a non-null change, including a Count change, makes the
                            // changes section appear.
                            val withChanges = cart.any { cartItem -> cartItem.change != null }

                            if (withChanges) {
                                // Display updated cart
                                val withChanges2 = cart.filter { cartItem -> cartItem.change != null }
                                val changesSize = withChanges2.size
                                // Put back where it was if an emission without changes took it out.
                                if (cartUpdatesView.parent == null) contentLayout.addView(cartUpdatesView, contentLayout.indexOfChild(productGrid))
                                // Runs from the last child down so each removal does not shift
                                // children not yet visited; only ThumbnailLayout rows are cleared,
                                // and any other child stays.
                                for (i in cartUpdatesView.childCount - 1 downTo 0) {
                                    if (cartUpdatesView.getChildAt(i) is ThumbnailLayout) cartUpdatesView.removeViewAt(i)
                                }
                                // One row per changed item, in cart order; changesSize tells which
                                // row is last.
                                withChanges2.forEachIndexed { index, cartItem ->
                                    val isLast = changesSize - 1 == index
                                    val layout =
                                        ThumbnailLayout(cartUpdatesView.context).apply {
                                            setOnClickListener(CartChangeClickListener(cartItem, cartState, this@with))
                                            // only the last row gets rounded bottom corners
                                            val radii4 = if (isLast) cornerRadius else 0
                                            // The change decides both the row colour and the
                                            // subtitle text.
                                            val change = cartItem.change
                                            val withQuantity =
                                                change is CartItem.CartChange.Count
                                            // Count changes get amber and every other change gets
                                            // red, both at alpha 100.
                                            val bgColor = if (withQuantity) {
                                                ColorPalette.amber.withAlpha(100)
                                            } else {
                                                ColorPalette.red.withAlpha(100)
                                            }
                                            val bgrShape = ShapeBuilder(context)
                                            // Only the last row gets a non-zero radius in the two
                                            // trailing positions; every earlier row stays square.
                                            bgrShape.setCornerRadii(0, 0, radii4, radii4)
                                            bgrShape.setColor(bgColor)
                                            background = bgrShape.build()
                                            val product = cartItem.product
                                            thumbnail.setImageUrl(
                                                firstImage(
                                                    product.images
                                                )
                                            )
                                            titleText.text = product.name
                                            // For a Count change from 5 down to 2 the subtitle
                                            // reads "2 out of 5 items are available", with each
                                            // fixed phrase passed through Strings.translate.
                                            subtitleText.text = when (change) {
                                                is CartItem.CartChange.Count -> "${change.newCount} ${Strings.translate("out of")} ${change.oldCount} ${Strings.translate(
                                                    "items are available"
                                                )}"
                                                CartItem.CartChange.Added -> Strings.translate("This product is currently out of stock!")
                                                CartItem.CartChange.Removed -> Strings.translate("This product is not available anymore!")
                                                // Rows are only built from items filtered on a
                                                // non-null change, so this branch exists only to
                                                // make the when exhaustive.
                                                null -> throw IllegalArgumentException("Cart Item should have a change")

                                            }
                                        }
                                    cartUpdatesView.addView(
                                        layout,
                                        LinearLayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            Dimens.dp(70)
                                        )
                                    )
                                }
                                // Runs once per emission that has changes, after all the change
                                // rows are added.
                                onShopNow()
                            } else {
                                // No changed items: drop the cart updates section
                                contentLayout.removeView(cartUpdatesView)
                            }
                            // With no regular rows left, the checkout bar is hidden; this block
                            // never makes it visible again.
                            if (cart2.isEmpty()) {
                                actionBottomView.visibility = View.GONE
                            }
                            // Horizontal margins use the full spacing and vertical margins half of
                            // it, e.g. 16 and 8.
                            val summaryLayoutParams = LinearLayoutParams.matchWidth()
                            val margin = spacing
                            val halfMargin = halfSpacing
                            Margins.set(summaryLayoutParams, margin, halfMargin, margin, halfMargin)
                            // Added last, so the summary always sits at the bottom of
                            // contentLayout after the changes section and the grid.
                            contentLayout.addView(summaryLayout, summaryLayoutParams)
                            val recommendation = cartState.purchaseTogether
                            // When products is null the adapter keeps its previous items instead
                            // of being cleared.
                            if (recommendation?.products != null) {
                                recommendationAdapter.setItems(recommendation.products)
                            }
                            if (recommendation?.title != null) {
                                // A literal backslash-n in the title is turned into a real line
                                // break.
                                titleView.text = recommendation.title.replace("\\n", "\n")
                            }
                            val builder = StyledTextBuilder()
                            val attribute = SpanAttribute(color = ColorPalette.secondaryText)
                            val highlighted = SpanAttribute(color = ColorPalette.primaryText)
                            // The name is drawn in the primary text colour, then a space, then
                            // the description in the secondary colour.
                            if (recommendation != null) {
                                // The name is highlighted in the primary text colour, then a
                                // space, then the description in the secondary colour.
                                builder.addSegment(recommendation.name, highlighted)
                                builder.addSegment(" ", null)
                                builder.addSegment(recommendation.desc, attribute)
                                builder.build(context)
                                TextStyles.setStyledText(subtitleView, builder)
                            }
                            // The summary is hidden when the state carries no purchase-together
                            // data.
                            summaryLayout.visibility = if (recommendation != null) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            // Bottom padding is read from the "General.ActionBar.homeHeight"
                            // dimension, defaulting to 70, so the bar clears the bottom
                            // navigation.
                            actionBottomView.setPaddingRelative(
                                margin,
                                halfMargin,
                                margin,
                                DimensionUtils.readDp("General.ActionBar.homeHeight", 70)
                            )
                        }
                    }
                }
            }

            (rootView as? CartScreen)?.updateTotalPrice(viewModel.cartManager.cartPrice())
        }
    }



    /**
     * Hands the cart view model to the base class as its state-navigation view model, so both use
     * the same instance.
     */
    override val viewState: StateNavigationViewModel get() = viewModel
}
