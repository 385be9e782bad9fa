/*
 * Keeps a cart of blood test SKUs in a map keyed by SKU id, mirrors it to a local repository, and
 * publishes the total item count after each change. init must run first, because most reads and
 * writes call ensureInitialized and throw until it has. Every count change ends in
 * adjustProductCount, which deletes items at zero or below and stores the rest.
 * checkSkuAvailability fetches current SKU data, reprices each item, caps it at the remote buy
 * limit and returns the updated cart.
 */
package com.lanrevan.provin.data.blood

import app.blood.LocalBloodItem
import app.model.BloodCollection
import app.model.Model
import app.result.ApiResult
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.database.blood.LocalBloodTestRepository
import com.lanrevan.provin.data.network.repository.BloodTestOrderRepository
import io.reactivex.subjects.PublishSubject

/**
 * Stores current blood orders and blood order updates info
 */
class BloodTestManager(
        val localRepository: LocalBloodTestRepository,
        val orderRepository: BloodTestOrderRepository
) {

    /**
     * Holds at most one item per SKU id, and its values are the whole cart.
     */
    private val productsBySkuId = mutableMapOf<Int, LocalBloodItem>()
    private var initialized = false

    /**
     * Emits totalCount after every adjustProductCount call, and only to subscribers present at
     * that moment.
     */
    val countSubject = PublishSubject.create<Int>()

    /**
     * A later stored row with the same skuId replaces an earlier one, and calling this again
     * merges rows into the map without clearing it.
     */
    suspend fun init(){
        localRepository.selectAll().forEach { skuItem ->
            productsBySkuId[skuItem.skuId] = skuItem
        }
        initialized = true
    }

    suspend fun clearCart(){
        ensureInitialized()
        productsBySkuId.clear()
        localRepository.clearStock()
    }

    suspend fun addProductToCart(sku: Product.Sku, collection: BloodCollection, count: Int) {
        ensureInitialized()
        val currentCount = productsBySkuId[sku.id]

        // Example: with 2 in the cart, adding 3 under a buyLimit of 4 gives 5, which is over the
        // limit, so the call returns with nothing changed rather than capping at 4.
        val newCount = (currentCount?.count ?: 0) + count

        if (newCount > sku.buyLimit){
            return
        }

        setProductCount(sku, collection, newCount)
    }

    /**
     * Does nothing if the SKU is not in the cart, and a result of zero or below removes the item.
     */
    suspend fun deteriorateProductFromCart(sku: Product.Sku, collection: BloodCollection, count: Int){
        ensureInitialized()
        productsBySkuId[sku.id]?.let { productCount ->
            var newCount = productCount.count - count
            setProductCount(sku, collection, newCount)
        }
    }

    /**
     * Prices come from sku at call time, so any stored price for this SKU is replaced; the init
     * check happens in adjustProductCount.
     */
    suspend fun setProductCount(sku: Product.Sku, collection: BloodCollection, count: Int){
        val price = sku.price
        adjustProductCount(LocalBloodItem(sku.id, collection.id, price.price, price.oldPrice,
                price.exchangeCurrency, price.exchangeRate, count))
    }

    suspend fun adjustProductCount(item: LocalBloodItem){
        ensureInitialized()

        val skuId = item.skuId

        // A count of zero or below means removal from both the map and local storage.
        if (item.count <= 0) {
            productsBySkuId.remove(skuId)
            localRepository.deleteStock(skuId)
        } else {
            productsBySkuId[skuId] = item
            localRepository.addStock(item)
        }

        countSubject.onNext(totalCount)
    }

    fun getCart(): Cart{
        return Cart(productsBySkuId.values.map { item ->
                Cart.Item(item.skuId, item.collectionId, item.count)
            })
    }

    /**
     * Example: 2 of one SKU and 3 of another give 5.
     */
    val totalCount: Int get(){
        return productsBySkuId.map { it.value.count }.sum()
    }

    /** The count of [sku] in the cart, under the name the detail screen reads it by. */
    fun getQuantity(sku: Product.Sku): Int? = getSkuCount(sku)

    fun getSkuCount(sku: Product.Sku): Int? {
        ensureInitialized()
        return productsBySkuId[sku.id]?.count
    }

    /**
     * The second sum uses oldPrice, or price when it is null, so price 10, no oldPrice and count 2
     * give 20 for both; currency and rate are left null.
     */
    val totalPrice: Product.Sku.Price get(){
        return Product.Sku.Price(
                productsBySkuId.values.sumByDouble { it.price * it.count },
                productsBySkuId.values.sumByDouble { (it.oldPrice ?: it.price) * it.count },
                null,
                null
        )
    }

    suspend fun checkSkuAvailability(): ApiResult<Cart> {
        // An empty cart returns at once without a network call.
        if (productsBySkuId.isEmpty()){
            return ApiResult.Empty("Not important!")
        }

        return when (val apiResult = orderRepository.sku(productsBySkuId.keys.toList())) {

            is ApiResult.Success -> {
                // Pairs each local item with the remote SKU of the same id; an item with no match
                // keeps its local prices but gets count 0.
                val adjustedProducts = productsBySkuId.values.map { item ->
                    item to apiResult.model.items.firstOrNull { skuItem -> skuItem.id == item.skuId }
                }.map { (localItem, remoteItem) ->

                    remoteItem?.let { itemNotNull ->
                        val price = itemNotNull.price

                        // A buyLimit of 0 sets the count to 0, and a buyLimit of 3 with 5 in the
                        // cart gives 3.
                        if (itemNotNull.buyLimit == 0) {
                            LocalBloodItem(
                                localItem.skuId, localItem.collectionId,
                                price.price, price.oldPrice,
                                price.exchangeCurrency, price.exchangeRate,
                                0
                            )
                        } else if (itemNotNull.buyLimit < localItem.count) {
                            LocalBloodItem(
                                localItem.skuId, localItem.collectionId,
                                price.price, price.oldPrice,
                                price.exchangeCurrency, price.exchangeRate,
                                itemNotNull.buyLimit
                            )
                        } else {
                            LocalBloodItem(
                                localItem.skuId, localItem.collectionId,
                                price.price, price.oldPrice,
                                price.exchangeCurrency, price.exchangeRate,
                                localItem.count
                            )
                        }

                    } ?: LocalBloodItem(
                        localItem.skuId, localItem.collectionId,
                        localItem.price, localItem.oldPrice,
                        localItem.exchangeCurrency, localItem.exchangeRate,
                        0
                    )
                }

                // Each item goes through adjustProductCount, so zero counts are deleted and
                // countSubject emits once per item.
                adjustedProducts.forEach { item ->
                    adjustProductCount(item)
                }

                ApiResult.Success(getCart(), apiResult.meta)
            }


            is ApiResult.Empty -> apiResult
            is ApiResult.ApiError -> apiResult
            is ApiResult.NetworkError -> apiResult

        }
    }

    /**
     * Throws IllegalStateException when init has not finished.
     */
    private fun ensureInitialized(){
        if (!initialized){
            throw IllegalStateException("First call BloodTestManager.Init() at application initialization")
        }
    }

    /**
     * Holds SKU, collection and count only, with no prices.
     */
    data class Cart(val items: List<Item>): Model {
        data class Item(
            val skuId: Int,
            val collectionId: Int,
            val count: Int
        )
    }

}
