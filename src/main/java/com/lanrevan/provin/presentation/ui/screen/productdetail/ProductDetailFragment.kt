/*
 * Builds the product detail screen and connects it to a view model created from the navigation
 * arguments. createView builds a ProductDetailView with the screen width, the country and a set of
 * callbacks. The callbacks turn user actions into navigation, dialogs, analytics events or
 * view-model coroutines. onViewCreated observes the product, the cart count and the price. Each
 * product emission themes and fills the view, then logs an open-product event. Nullable dialog
 * fields act as guards, so each kind of dialog is shown at most once until it is dismissed.
 */
package com.lanrevan.provin.presentation.ui.screen.productdetail

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import app.ui.card.CountBadge
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.collection.sub.ActionType
import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogFragment
import kotlinx.coroutines.launch
import localization.Strings
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.theme.colors.ColorPalette
import app.productdetail.nav.ActionProductDetailFragmentToCategoryDetailFragment
import app.productdetail.nav.ActionProductDetailFragmentToCollectionFragment
import app.productdetail.nav.ActionProductDetailFragmentToFavoriteItemListFragment
import app.productdetail.nav.ActionProductDetailFragmentToNavigatorFragment
import app.productdetail.nav.ActionProductDetailFragmentToProductDetailFragment
import app.productdetail.nav.ActionProductDetailFragmentToWebViewFragment
import app.productdetail.nav.ProductDetailFragmentArgs
import app.cart.ui.RecommendationDialog
import app.cart.ui.SkuAdapter
import app.cart.ui.TagAdapter
import app.common.ShareHelper
import app.ui.state.StateNavigationViewModel
import styling.applyThemeColor
import ui.util.ThemeColor
import app.video.VideoDialog

class ProductDetailFragment : BaseFragmentVMState() {
	/**
	 * The three navigation arguments are passed positionally, so their order must match the order
	 * in which the view model's definition takes its parameters. The delegate is lazy, so args is
	 * read only when the view model is first used, after the fragment's arguments exist.
	 */
	override val viewModel: ProductDetailViewModel by viewModel {
		parametersOf(
			args.productId,
			args.originFrom,
			args.idOrigin
		)
	}
	private val args by navArgs<ProductDetailFragmentArgs>()

	override val viewState: StateNavigationViewModel
		get() = viewModel

	/**
	 * Each dialog field is non-null only while that dialog is showing. The click handlers open a
	 * new dialog only when the field is null, which prevents stacked duplicates.
	 */
	private var imageDialog: VideoDialog? = null
	private var addIntoListDialog: AddIntoListBottomSheetDialogFragment? = null
	private var recommendationDialog: RecommendationDialog? = null

	private lateinit var onBackPressCallback: OnBackPressedCallback

	/**
	 * Clearing both sheet references lets the null checks in onImageTap, onRelatedProductClick and
	 * the login flow open a sheet again after it closes.
	 */
	override fun onSheetDismissed() {
		addIntoListDialog = null
		loginDialog = null
	}

	override fun createView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val context = requireContext()
		// On API 30 and later the width comes from the context's display. Older versions read it
		// through the activity's window manager. The two paths can report different sizes on the
		// same device.
		val widthPixels = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			val metrics = DisplayMetrics()
			requireContext().display!!.getRealMetrics(metrics)
			metrics.widthPixels
		} else {
			val metrics = DisplayMetrics()
			requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
			metrics.widthPixels
		}
		// The country is asserted non-null here, so a missing country setting throws while the
		// view is being built.
		return ProductDetailView(
			context = context,
			country = viewModel.settingRepository.getCountry()!!,
			screenWidth = widthPixels,
			activity = requireActivity(),
			skuCartQuantity = { sku ->
				val analytics = analytics
				val hasAvailableToBuy = sku.buyLimit >= 1
				val params = HashMap<String, String>()
				params["sku_id"] = sku.id.toString()
				params["is_out_of_stock"] = if (hasAvailableToBuy) "False" else "True"
				analytics.trackEvent(
					Analytics.EventKey(Analytics.Name.SELECT_SKU, Analytics.ParamType.FUNCTION),
					Analytics.Entity.SKU,
					params,
					Analytics.From.NoPage,
				)
				viewModel.selectedSku = sku
				viewModel.cartManager.countOf(sku.id)
			},
			localizationManager = remoteConfig,
			onPrimaryAction = {
				val product = viewModel.productLiveData.value

				if (null != product) {
					// Sharing and its analytics event happen only after the product has loaded;
					// before that, the tap does nothing.
					val context = requireContext()
					ShareHelper.share(context, product.name, product.share)

					val params = HashMap<String, String>()
					params["product_id"] = product.id.toString()
					analytics.trackEvent(
						Analytics.EventKey(Analytics.Name.Share, Analytics.ParamType.FUNCTION),
						Analytics.Entity.PRODUCT,
						params,
						Analytics.From.NoPage,
					)
				}
			},
			onSecondaryAction = {
				navigate(
					ActionProductDetailFragmentToNavigatorFragment("tab_cart", null)
				)
			},
			onTertiaryAction = {
				viewModel.productLiveData.value?.category?.let {
					// Nothing happens if the product or its category is not loaded yet.
					navigate(
						ActionProductDetailFragmentToCategoryDetailFragment(
							categoryId = it.id,
							from = Analytics.From.ProductDetails
						)
					)
				}
			},
			onRefreshAction = {
				viewModel.productLiveData.value?.brand?.let {
					// Opens the brand's collection, passing the brand image and no title.
					navigate(
						ActionProductDetailFragmentToCollectionFragment(
							id = it.id.toString(),
							image = it.image,
							title = null,
							actionType = ActionType.BRAND,
						)
					)
				}
			},
			onLinkClick = { link ->
				navigate(
					ActionProductDetailFragmentToWebViewFragment(
						link = link
					)
				)
			},
			onVariantSelected = { tag ->
				navigate(
					ActionProductDetailFragmentToCollectionFragment(
						id = tag.name,
						image = null,
						title = tag.name,
						actionType = ActionType.TAG,
					)
				)
			},
			onImageTap = {
				ensureUserLogin(
					onLoggedIn = {
						if (null == addIntoListDialog) {
							// When no SKU has been selected yet, the sheet receives SKU id 1.
							// After the user picks a list, the sheet's callback opens that
							// favorite list.
							val skuId = viewModel.selectedSku?.id ?: 1
							addIntoListDialog = AddIntoListBottomSheetDialogFragment.newInstance(
								skuId,
								args.productId,
								{ favorite ->
									navigate(
										ActionProductDetailFragmentToFavoriteItemListFragment(
											favorite = favorite
										)
									)
								},
							)
							// Uses the child fragment manager, so the sheet belongs to this
							// fragment. onSheetDismissed clears the field.
							addIntoListDialog!!.show(childFragmentManager, null)
						}
					}
				)
			},
			onViewPagerTap = {
				onBackPressCallback.isEnabled = true
			},
			onImageSelected = { imageInfo, initIndex ->
				if (null == imageDialog) {
					// The height is measured the same way as the width in createView. VideoDialog
					// receives this height, the starting index and the image URL.
					val context = requireContext()
					val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						val metrics = DisplayMetrics()
						requireContext().display!!.getRealMetrics(metrics)
						metrics.heightPixels
					} else {
						val metrics = DisplayMetrics()
						requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
						metrics.heightPixels
					}
					val dialog = VideoDialog(height, initIndex, context, imageInfo.url)
					// Clearing the field on dismiss lets the next image tap open a new dialog.
					dialog.setOnDismissListener { imageDialog = null }
					imageDialog = dialog
					dialog.show()
				}
			},
			onAddToCart =
			{
				viewModel.viewModelScope.launch(viewModel.dispatcher) {
					// Changes the quantity by exactly 1 per tap.
					viewModel.iterateProduct(quantity = 1)
				}
			},
			onWishlistAction =
			{
				viewModel.viewModelScope.launch(viewModel.dispatcher) {
					// Passes quantity 1, so each tap changes the quantity by one unit.
					viewModel.deteriorateProduct(quantity = 1)
				}
			},
			onNotifyAction = {
				showInfo(Strings.getMessage())
			},
			onToggleFavorite =
			{ isChecked ->
				ensureUserLogin(
					onCancel =
					{
						viewModel.productLiveData.value?.let { product ->
							(rootView as ProductDetailView?)?.bottomBar?.notifyView?.checked =
								viewModel.selectedSku?.willNotify ?: false
						}
					},
					onLoggedIn = {
						if (isChecked) {
							// The NOTIFY_ME event is logged only when the switch is turned on. The
							// request itself is sent for both on and off.
							viewModel.selectedSku?.let { sku ->
								val params = HashMap<String, String>()
								params["sku_id"] = sku.id.toString()
								params["product_id"] = args.productId.toString()
								analytics.trackEvent(
									Analytics.EventKey(Analytics.Name.NOTIFY_ME, Analytics.ParamType.FUNCTION),
									Analytics.Entity.PRODUCT,
									params,
									Analytics.From.NoPage,
								)
							}
						}
						viewModel.viewModelScope.launch {
							// Runs on viewModelScope's default dispatcher, not on
							// viewModel.dispatcher.
							viewModel.requestNotifyMe(isChecked)
						}
					}
				)
			},
			onOptionSelected =
			{ recommendation ->
				if (null == recommendationDialog) {
					val dialog = RecommendationDialog(
						requireContext(),
						recommendation
					)
					dialog.setOnDismissListener { recommendationDialog = null }
					recommendationDialog = dialog
					dialog.show()
				}
			},
			pageIndexMapper = { id ->
				viewModel.cartManager.countOf(id)
			},
			pageEnabledCheck = { id ->
				viewModel.notifyManger.getFlag(id) ?: false
			},
			onProductClick = { product ->
				navigate(
					ActionProductDetailFragmentToProductDetailFragment(
						productId = product.id,
						originFrom = Origin.FromType.PROVIN,
						idOrigin = -1,
						from = Analytics.From.RelatedProduct,
					)
				)
			},
			onProductFavorite = { product ->
				viewModel.viewModelScope.launch(viewModel.dispatcher) {
					viewModel.iterateProductList(product)
				}
			},
			onProductShare = { product ->
				viewModel.viewModelScope.launch(viewModel.dispatcher) {
					viewModel.deteriorateProduct(product)
				}
			},
			onSeeAll = {
				showInfo(Strings.getMessage())
			},
			onRelatedProductClick = { product ->
				ensureUserLogin(
					onLoggedIn = {
						if (null == addIntoListDialog) {
							// Uses the product's default SKU. The empty callback means that
							// choosing a list does not navigate anywhere.
							addIntoListDialog = AddIntoListBottomSheetDialogFragment.newInstance(
								product.defaultSku.id,
								product.id,
								{ },
							)
							addIntoListDialog!!.show(childFragmentManager, null)
						}
					}
				)
			},
			onPageScrolled = { id, isChecked ->
				ensureUserLogin(
					onCancel = {
						popBackStack()
					},
					onLoggedIn = {
						viewModel.viewModelScope.launch {
							viewModel.requestNotifyMeList(id, isChecked)
						}
					}
				)
			},
			onSkuAction = {
				viewModel.productLiveData.value?.let { product ->
					val params = HashMap<String, String>()
					params["product_id"] = product.id.toString()
					// The start event always reports progress "0". The end event below reports the
					// watched percentage as given.
					params["progress"] = 0.toString()
					analytics.trackEvent(
						Analytics.EventKey(Analytics.Name.VIDEO_START, Analytics.ParamType.FUNCTION),
						Analytics.Entity.VIDEO,
						params,
						Analytics.From.NoPage,
					)
				}
			},
			onImageSwiped = { _, watchedPercentage ->
				viewModel.productLiveData.value?.let { product ->
					val params = HashMap<String, String>()
					params["product_id"] = product.id.toString()
					params["progress"] = watchedPercentage.toString()
					analytics.trackEvent(
						Analytics.EventKey(Analytics.Name.VIDEO_END, Analytics.ParamType.FUNCTION),
						Analytics.Entity.VIDEO,
						params,
						Analytics.From.NoPage,
					)
				}
			},
			retryAction = {
				viewModel.requestProductDetail()
			}
		)
	}

	/**
	 * Dismisses any open image or recommendation dialog when the fragment is destroyed. The
	 * add-to-list sheet is handled by onSheetDismissed instead.
	 */
	override fun onDestroy() {
		super.onDestroy()
		imageDialog?.dismiss()
		imageDialog = null
		recommendationDialog?.dismiss()
		recommendationDialog = null
	}

	override fun onResume() {
		super.onResume()
		// Asks the view model to refresh the cart count on every resume, not only when the screen
		// is created.
		viewModel.updateCartCount()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The callback is tied to this view's lifecycle, so it goes with the view, and starts
		// disabled. onViewPagerTap enables it when an image is opened, and the handler disables
		// itself after hiding the overlay, so the next back press reaches normal navigation.
		// onViewPagerTap must not fire before this assignment, or the lateinit read throws.
		onBackPressCallback =
			requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, false) {
				(rootView as ProductDetailView?)?.imageViewer?.isVisible = false
				isEnabled = false
			}

		// Runs on every product emission. The whole view is re-themed and refilled each time, so
		// the code must stay idempotent apart from the badge guard below.
		viewModel.productLiveData.observe(viewLifecycleOwner) { product ->
			(rootView as ProductDetailView?)?.let { view ->
				val category = product.category
				val pulseColorName = category.color
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse,
				// so the category color must be a valid color string.
				val pulseColor = Color.parseColor(pulseColorName)
				val config = ThemeColor(pulseColor, Color.parseColor(pulseColorName))
				// first() throws on an empty list, so the product must have at least one image.
				val placeholder = product.images.first().url

				(view.imageViewPagerAdapter).apply {
					this.config = config
					this.placeholderUrl = placeholder
				}

				// The badge is created once and stored in view.cartBadge so the cart-count
				// observer updates this instance.
				if (view.cartBadge == null) CountBadge(
					Color.parseColor(pulseColorName),
					view.context,
					view.localizationManager
				)
					.apply {
						setColor(ColorPalette.nearBlack)
						setIcon("cart")

						view.actionBar.addEndIcon(this) {
							view.onSecondaryAction()
						}

						view.cartBadge = this
					}
				view.backButton.apply {
					text = category.name
					applyThemeColor(config)
				}

				view.moreButton.apply {
					text = product.subcategory.name
					applyThemeColor(config)
				}

				view.recommendedIcon.isVisible = product.recommendationCount > 0

				view.chevronIcon.setColor(config)

				view.titleView.text = product.name
				view.skuLinkView.apply {
					text = product.brand.name
					applyThemeColor(config)
				}

				val skus = product.skus
				val skuCount = skus.size
				view.optionsList.apply {
					// With two or more SKUs, a picker list is built and the header shows the first
					// enabled SKU, or the default SKU if none is enabled. With one SKU, the list
					// stays hidden. For example, a product with skus [A(disabled), B(enabled)]
					// shows B.
					if (skuCount >= 2) {
						val defaultSku =
							skus.firstOrNull { it.isEnabled } ?: product.defaultSku

						view.bindSku(
							defaultSku,
							product.name,
							defaultSku.images,
							true,
							config,
							placeholder
						)
						// re-binds the header for the tapped sku
						val listener: (com.lanrevan.provin.core.entity.Product.Sku) -> Unit = { sku ->
							view.bindSku(
								sku,
								product.name,
								sku.images,
								true,
								config,
								placeholder
							)
						}
						view.skuAdapter = SkuAdapter(
							config,
							listener
						)
						view.skuAdapter.setItems(skus)
						adapter = view.skuAdapter
					} else {
						// Uses the default SKU's data but the first SKU's images. skus.first()
						// needs at least one SKU.
						view.bindSku(
							product.defaultSku,
							product.name,
							skus.first().images,
							false,
							config,
							placeholder
						)
					}
				}

				// Uses the same threshold as above: the picker and its title appear only for two
				// or more SKUs.
				view.optionsList.isVisible = skus.size > 1
				view.optionsTitle.isVisible = skus.size > 1

				view.overviewTab.apply {
					setDescription(product.description)
					// Each emission collapses the overview and resets the chevron angle, so a
					// reload always starts collapsed.
					expandable.collapse()
					chevron.rotation = 0f
				}

				view.detailTab.setDescription(product.nutrition)
				//handling tags
				product.tags?.let { tags ->

					val adapter = TagAdapter(
						color = config,
						onTagClicked = view.onVariantSelected
					)
					adapter.setItems(tags)
					view.specsList.adapter = adapter
				}

				//handling recommendations
				val recommendation = product.recommendation?.filter { it.text != "" }
				recommendation?.let {
					view.recommendationAdapter.setItems(it)
				}
				val setRecommendationVisibility =
					recommendation?.isNotEmpty() == true
				view.recommendationTitle.isVisible = setRecommendationVisibility

				val relatedProducts = product.relatedProducts
				// The related-products title shows only for a non-null, non-empty list.
				view.relatedTitle.isVisible =
					relatedProducts?.isNotEmpty() == true

				view.relatedAdapter.accentColor = config.resolve(view.context)
				relatedProducts?.let {
					view.relatedAdapter.setItems(it)
				}
			}
			val analytics = analytics
			val from = args.from
			val params = HashMap<String, String>()
			val settings = viewModel.settingRepository

			// The ids fall back to "-1" and the country slug falls back to an empty string when no
			// profile or country is stored.
			params["user_id"] = settings.getProfile()?.id?.toString() ?: "-1"
			params["country_id"] = settings.getCountry()?.id?.toString() ?: "-1"
			params["country_slug"] = if (settings.getCountry() == null) {
				""
			} else {
				val countryName = settings.getCountry()?.englishName
				analytics.slugWithId(countryName, settings.getCountry()?.id)
			}
			params["language"] = analytics.localizationManager.currentLanguage?.identifier ?: "-1"

			val brand = product.brand
			params["brand_id"] = brand.id.toString()
			params["brand_slug"] = analytics.slugWithId(brand.name, brand.id)

			val category = product.category
			params["category_id"] = category.id.toString()
			params["category_slug"] = analytics.slugWithId(category.name, category.id)

			val subcategory = product.subcategory
			params["subcategory_id"] = subcategory.id.toString()
			params["subcategory_slug"] = analytics.slugWithId(subcategory.name, subcategory.id)

			// tag_name carries the collection id only when navigation came from a collection. A
			// case-sensitive match drops ids that contain "bloodTestSuggestion" but not
			// "quizsuggestion". For example, "bloodTestSuggestion_2" gives an empty string, while
			// "quizsuggestion_bloodTestSuggestion" is kept.
			val tagName = if (from is Analytics.From.Collection) {
				val isQuizSuggestion = from.collectionId.orEmpty().contains("quizsuggestion", false)
				if (!isQuizSuggestion && from.collectionId.orEmpty().contains("bloodTestSuggestion", false)) {
					""
				} else {
					from.collectionId.orEmpty()
				}
			} else {
				""
			}
			params["tag_name"] = tagName

			val productId = product.id
			val productName = product.name
			params["product_id"] = productId.toString()
			params["product_slug"] = analytics.slugWithId(productName, productId)
			// Written as a lowercase Boolean string, so buyLimit 0 gives "true". Any other limit
			// gives "false".
			params["is_out_of_stock"] = (product.defaultSku.buyLimit == 0).toString()
			params["area_id"] = "-1"
			params["area_slug"] = ""

			// When the navigation arguments have no from value, the event is attributed to a deep
			// link.
			analytics.trackEvent(
				Analytics.EventKey(Analytics.Name.OPEN_PRODUCT, Analytics.ParamType.OPEN),
				Analytics.Entity.PRODUCT,
				params,
				from ?: Analytics.From.DeepLink,
			)

			val logger = analytics.logger

			// Logs a content-view app event whose bundle holds the product id, the type "product"
			// and the product name.
			val bundle = Bundle().apply {
				putInt("fb_content_id", productId)
				putString("fb_content_type", "product")
				putString("product_group", productName)
			}
			logger.events.logEvent(bundle, "fb_mobile_content_view")
		}

		// Updates only the badge stored in view.cartBadge. Counts that arrive before the first
		// product emission are not shown, because the badge does not exist yet.
		viewModel.cartCountLiveData.observe(viewLifecycleOwner) { count ->
			(rootView as ProductDetailView?)?.cartBadge?.setCount(count)
		}

		// Each price emission is passed to showUnlockFreeShipping.
		viewModel.priceLiveData.observe(viewLifecycleOwner) { price ->
			showUnlockFreeShipping(price)
		}
	}
}
