/*
 * Keeps the shopping cart as a map from sku id to stored item, mirrored in the local cart
 * database, and publishes the total unit count on an Rx stream. loadCart() must run first, because
 * it fills the map and sets the flag that checkInitialized() requires. Every change to a count
 * ends in updateCartItem(), which either deletes or stores the item and then emits the new total.
 * checkSkuAvailability() fetches current sku data, caps counts at each buyLimit and writes the
 * results back through the same path. addToCart() also sends tags to OneSignal.
 */
package com.lanrevan.provin.data.cart

import android.util.Log
import app.cart.db.LocalCartRepository
import app.cart.db.toFromType
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.database.cart.LocalCartItem
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.onesignal.OneSignal
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mapper.toCartSku
import app.model.CartItem
import app.model.ItemContainerWithPurchaseTogether
import app.model.Model
import app.prefs.SessionStore
import app.result.ApiResult

class CartManager(
  private val localCartRepository: LocalCartRepository,
  private val productRepository: ProductRepository,
  private val settingRepository: SessionStore,
  private val analytics: Analytics,
) {

  /**
   * A PublishSubject replays nothing, so a new subscriber sees a count only after the next change
   * or notifyCartChanged().
   */
  private val countSubject = PublishSubject.create<Int>()

  /**
   * Keyed by sku id, in insertion order. It is filled by loadCart() and kept in step with the database
   * by updateCartItem().
   */
  val cartItems: LinkedHashMap<Int, LocalCartItem> = linkedMapOf()

  // One add at a time: the map takes one writer, and two adds run at once (My List's Add To Cart
  // adds each item in its own IO coroutine) could lose an item.
  private val addLock = Mutex()
  /**
   * Only loadCart() sets this, and nothing here resets it, not even removeAll().
   */
  var initialized = false

  /**
   * Result of the availability check; getCartItems() always leaves purchaseTogether null.
   */
  data class CartItems(
    val list: List<CartItem>,
    val purchaseTogether: ItemContainerWithPurchaseTogether.PurchaseTogether?
  ) : Model


  /**
   * Replaces the whole stored entry for the sku with one built from the arguments, so every field
   * takes the new values, not just the count.
   */
  suspend fun adjustProductCount(
    product: CartItem.Product,
    sku: CartItem.Sku,
    count: Int,
    origin: Origin,
    recommendationId: Int? = null
  ) {
    checkInitialized()

    val localItem = LocalCartItem(
      skuId = sku.id,
      skuName = sku.name,
      buyLimit = sku.buyLimit,
      price = sku.price,
      oldPrice = sku.oldPrice,
      productId = product.id,
      productName = product.name,
      originId = origin.id,
      images = product.images,
      exchangeCurrency = sku.exchangeCurrency,
      exchangeRate = sku.exchangeRate,
      originSource = when (origin.from) {
        // The when has no else branch, so each Origin.FromType value must map to an OriginSource
        // here.
        Origin.FromType.NUTRITIONIST -> LocalCartItem.OriginSource.NUTRITIONIST
        Origin.FromType.LIST -> LocalCartItem.OriginSource.LIST
        Origin.FromType.PROVIN -> LocalCartItem.OriginSource.PROVIN
      },
      count = count,
      relatedIdFromPurchaseTogether = recommendationId
    )

    updateCartItem(localItem)

    // Checked after the update, so this fires when the update emptied the cart, for example when
    // the last sku's count is set to 0.
    if (cartItems.isEmpty()) {
      analytics.cartTracker.tagCartUpdate()
    }
  }

  private fun checkInitialized() {
    // Throws IllegalStateException until loadCart() has run.
    check(initialized) { "First call CartManager.Init() at application initialization" }
  }

  /**
   * Gets list of products that user has added to the cart
   * and checks their availability
   */
  suspend fun checkSkuAvailability(): ApiResult<CartItems> {
    // An empty cart returns before any network call.
    return if (cartItems.isEmpty()) {
      ApiResult.Empty("Not important!")
    } else {
      val items = cartItems.values
      val purchaseTogetherSkuIds: List<Int> = cartItems.keys.toList()
      // Each recommended item adds the pair [relatedId, skuId]. For sku 5 related to 9 plus sku 7
      // with no relation, the list is [9, 5].
      val purchasedTogetherBy: List<Int> = items.filter { it.relatedIdFromPurchaseTogether != null }
        .map { localCartItem ->
          localCartItem.relatedIdFromPurchaseTogether?.let {
            listOf(
              it,
              localCartItem.skuId
            )
          } ?: listOf()
        }.flatten()

      // The repository takes the ids as strings.
      val skuResult = productRepository.sku(purchaseTogetherSkuIds.map { it.toString() }, ArrayList(purchasedTogetherBy.map { it.toString() }))
      if (skuResult is ApiResult.Success) {
        val response = skuResult.model
        ApiResult.Success(
          CartItems(
            cartItems.values.map { cartItem ->
              val product = CartItem.Product(
                id = cartItem.productId,
                name = cartItem.productName,
                images = cartItem.images
              )
              val origin = Origin(
                from = cartItem.originSource.toFromType(),
                id = cartItem.originId
              )
              val relatedId = cartItem.relatedIdFromPurchaseTogether

              // A stock of 0 gives count 0 with change Added. A stock below the cart count caps
              // the count; for example, cart 5 with buyLimit 3 gives count 3 and Count(5, 3).
              // Otherwise the count stays and change is null.
              response.items.find { it.id == cartItem.skuId }?.let { sku ->
                if (sku.buyLimit == 0) {
                  // Product is out of stock. Send a count of 0.
                  CartItem(
                    sku = sku.toCartSku(),
                    product = product,
                    count = 0,
                    origin = origin,
                    change = CartItem.CartChange.Added,
                    relatedId = relatedId
                  )
                } else if (sku.buyLimit < cartItem.count) {
                  // Product has smaller availability than Cart Item's amount.
                  CartItem(
                    sku = sku.toCartSku(),
                    product = product,
                    count = sku.buyLimit,
                    origin = origin,
                    change =
                    CartItem.CartChange.Count(
                      oldCount = cartItem.count ?: 0,
                      newCount = sku.buyLimit
                    ),
                    relatedId = relatedId
                  )
                } else {
                  // Product is the same as current cart item.
                  CartItem(
                    sku = sku.toCartSku(),
                    product = product,
                    count = cartItem.count ?: 0,
                    origin = origin,
                    change = null,
                    relatedId = relatedId
                  )
                }
              } ?: CartItem(
                // Product was not found in sku list.
                product = product,
                sku = CartItem.Sku(
                  id = cartItem.skuId,
                  buyLimit = cartItem.buyLimit,
                  name = cartItem.skuName,
                  price = cartItem.price,
                  oldPrice = cartItem.oldPrice,
                  exchangeRate = cartItem.exchangeRate,
                  exchangeCurrency = cartItem.exchangeCurrency
                ),
                count = 0,
                change = CartItem.CartChange.Removed,
                origin = origin,
                relatedId = relatedId
              )
            },
            purchaseTogether = response.purchaseTogether
          ),
          skuResult.meta
        )
      } else {
        // Any other result is passed on unchanged.
        @Suppress("UNCHECKED_CAST")
        skuResult as ApiResult<CartItems>
      }
    }.also { response ->
      if (response is ApiResult.Success) {
        // Update items in Cart
        response.model.list.forEach {
          // Writes each checked count back. Items with count 0 are deleted in updateCartItem().
          // The loop runs over the response list, not the live map, so those removals do not
          // disturb it.
          adjustProductCount(
            count = it.count,
            product = it.product,
            sku = it.sku,
            origin = it.origin,
            recommendationId = it.relatedId
          )
        }
      }
    }
  }

  /**
   * Clears memory first, then the database, then resets the unlock-shown flag. Nothing is emitted
   * on the count stream here.
   */
  suspend fun removeAll() {
    checkInitialized()
    cartItems.clear()
    localCartRepository.dao.deleteAll()
    settingRepository.setUnlockShown(false)
  }

  /**
   * Adds rows to the map without clearing it first, and a later row with the same sku id
   * overwrites an earlier one. A null result leaves the map unchanged but still marks the manager
   * initialized.
   */
  suspend fun loadCart() {
    localCartRepository.dao.getAll()?.forEach {
      cartItems[it.skuId] = it
    }
    initialized = true
  }

  /**
   * Sums the units of every sku, so counts of 2 and 3 give 5. reduceOrNull returns null on an
   * empty map, which becomes 0.
   */
  val cartItemCount: Int
    get() = cartItems.map { it.value.count }.reduceOrNull { total, count -> total + count } ?: 0

  /**
   * Gives one entry per sku, so two skus of the same product repeat its id.
   */
  fun getProductIds() = cartItems.values.toList().map { it.productId }

  /**
   * Builds items from stored data only, with no network check.
   */
  fun getCartItems(): CartItems {
    val list = cartItems.values.map { localCartItem ->
      CartItem(
        sku = CartItem.Sku(
          id = localCartItem.skuId,
          name = localCartItem.skuName,
          buyLimit = localCartItem.buyLimit,
          price = localCartItem.price,
          oldPrice = localCartItem.oldPrice,
          exchangeRate = localCartItem.exchangeRate,
          exchangeCurrency = localCartItem.exchangeCurrency
        ),
        product = CartItem.Product(
          id = localCartItem.productId,
          name = localCartItem.productName,
          images = localCartItem.images
        ),
        origin = Origin(
          from = localCartItem.originSource.toFromType(),
          id = localCartItem.originId
        ),
        count = localCartItem.count ?: 0,
        relatedId = localCartItem.relatedIdFromPurchaseTogether
      )
    }
    return CartItems(list, null)
  }

  fun countOf(skuId: Int): Int {
    // Logs before the initialization check, so the log line appears even when the check then
    // throws.
    Log.i(logTag(), "getCount: $skuId   ${cartItems[skuId]}")
    checkInitialized()
    return cartItems[skuId]?.count ?: 0
  }

  /**
   * Both totals are summed over the stored prices. A null oldPrice falls back to price, so price
   * 10 with no oldPrice and count 2 adds 20 to both.
   */
  fun cartPrice(): Product.Sku.Price {
    var price = 0.0
    for (item in cartItems.values) {
      price += item.price * (item.count ?: 0)
    }

    var oldPrice = 0.0
    for (item in cartItems.values) {
      oldPrice += (item.oldPrice ?: item.price) * (item.count ?: 0)
    }
    return Product.Sku.Price(price, oldPrice, null, null)
  }

  /**
   * The lock makes the read of the old count and the write of the new one happen as one step.
   */
  suspend fun addToCart(
    product: CartItem.Product,
    sku: CartItem.Sku,
    count: Int,
    origin: Origin,
    recommendationId: Int? = null
  ) = addLock.withLock {
    checkInitialized()
    val localCartItem = cartItems[sku.id]
    // An existing count of 2 plus 3 gives 5. An absent sku just takes the added count.
    val newCount = localCartItem?.count?.plus(count) ?: count

    // An add that would exceed the limit is dropped silently. For example, 5 against a buyLimit of
    // 4 changes nothing and sends no tags.
    if (newCount > sku.buyLimit) {
      return@withLock
    }

    adjustProductCount(
      count = newCount,
      product = product,
      sku = sku,
      origin = origin,
      recommendationId = recommendationId
    )

    val productName = product.name
    // Only the first image of the product is sent.
    val imageUrl = product.images.first()
    // The tags are a Unix-seconds timestamp plus the product name and image. first() above throws
    // on an empty image list after the cart has already changed.
    val tags = HashMap<String, String>()
    tags["cart_update"] = (System.currentTimeMillis() / 1000).toString()
    tags["product_name"] = productName
    tags["product_image"] = imageUrl
    OneSignal.User.addTags(tags)
  }

  /**
   * Only acts on skus already in the cart. The analytics tag is sent even when the sku is absent.
   */
  suspend fun removeFromCart(
    product: CartItem.Product,
    sku: CartItem.Sku,
    count: Int,
    origin: Origin
  ) {
    checkInitialized()
    cartItems[sku.id]?.let {
      // The result can go negative. Count 1 minus 2 gives -1, which updateCartItem() treats as a
      // removal.
      val newCount = (it.count ?: 0) - count
      adjustProductCount(
        count = newCount,
        product = product,
        sku = sku,
        origin = origin
      )
    }
    analytics.cartTracker.tagCartUpdate()
  }

  /**
   * Keeps the map and the database in step: a count of zero, below zero or null deletes the item
   * by sku id, any other count stores it. Both paths then emit the new total.
   */
  private suspend fun updateCartItem(cartItem: LocalCartItem) {
    when {
      (cartItem.count ?: 0) <= 0 -> {
        // If count is to be set to 0, then delete it from cart.
        cartItems.remove(cartItem.skuId)
        localCartRepository.dao.deleteById(cartItem.skuId)
      }
      else -> {
        cartItems[cartItem.skuId] = cartItem
        localCartRepository.dao.insert(cartItem)
      }
    }

    countSubject.onNext(cartItemCount)
  }

  fun itemCount() = cartItemCount

  /**
   * Exposed as an Observable, so callers can subscribe but cannot push values.
   */
  val cartObservable: Observable<Int> get() = countSubject

  // Re-emits the current item count so observers redraw after a change made elsewhere.
  fun notifyCartChanged() = countSubject.onNext(cartItemCount)
}
