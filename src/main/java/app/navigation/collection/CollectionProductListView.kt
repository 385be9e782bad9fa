/*
 * Builds a product list screen that places a detail action bar above the list it inherits from
 * ProductListView. The constructor hands most callbacks and settings straight to the superclass.
 * The init block builds the bar from the optional image and title, adds a cart count badge as its
 * end button and wires the back arrow to onBackClick. The badge stays reachable through cartBadge
 * after construction.
 */
package app.navigation.collection

import android.annotation.SuppressLint
import android.content.Context
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import app.ui.card.ActionBar
import app.ui.card.CountBadge
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListView
import ui.listeners.LinearLayoutParams

@SuppressLint("ViewConstructor")
class CollectionProductListView(
  context: Context,
  imageUrl: String?,
  title: String?,
  val localizationManager: LanguageManager,
  val onFilterClick: () -> Unit,
  val onBackClick: () -> Unit,
  spanCount: Int,
  country: Country,
  onLoadMore: () -> Unit,
  onRefresh: () -> Unit,
  onProductClick: (Product) -> Unit,
  mapIndex: (Int) -> Int,
  isFavorite: (Int) -> Boolean,
  onFavoriteClick: (Product) -> Unit,
  onAddToCartClick: (Product) -> Unit,
  showPrices: Boolean,
  onEmptyAction: () -> Unit,
  onProductLongClick: (Product) -> Unit,
  onScrollChanged: (Int, Boolean) -> Unit,
) : ProductListView(
  context = context,
  screenWidth = spanCount,
  country = country,
  onFilterClick = onLoadMore,
  onSortClick = onRefresh,
  onProductClick = onProductClick,
  getQuantity = mapIndex,
  isSubscribed = isFavorite,
  onAddProductToCart = onFavoriteClick,
  onRemoveFromCart = onAddToCartClick,
  nutritionist = showPrices,
  onBarcodeScannerClick = onEmptyAction,
  onAddToList = onProductLongClick,
  onRequestNotifyMe = onScrollChanged,
) {
  /**
   * Declared without an initializer, so init must assign it before construction finishes.
   */
  var cartBadge: CountBadge

  init {
    val bar = ActionBar.DetailActionBar(this.context, localizationManager)
    // A null image URL or title leaves that part of the bar unset.
    imageUrl?.let(bar::setImage)
    title?.let(bar::setTitle)
    val badge = CountBadge(bar.context, localizationManager)
    badge.setIcon("cart")
    // Tapping the badge calls onFilterClick.
    bar.addEndButton(badge) {
      onFilterClick()
    }
    cartBadge = badge
    bar.setColorBackIcon(ColorPalette.nearBlack)
    bar.setOnBackClickListener(onBackClick)
    // The action bar goes on top of the list content
    rootLayout.addView(bar, 0, LinearLayoutParams.create())
  }
}
