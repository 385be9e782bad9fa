/*
 * Wraps each blood-test order call of BloodOrderService in an ApiResult: order listing, price
 * calculation, order and order-item detail, SKU lookup and order submission. Every method takes
 * the same path: build the request, await the service, turn a null or EmptyDAO payload into Empty
 * carrying the server's meta message, and otherwise map both data and meta into Success. Any
 * Throwable is logged. An HttpException then goes through the inherited parseError, and other
 * throwables become Error. The only state kept is the injected service, so calls need no
 * particular order.
 */
package com.lanrevan.provin.data.network.repository

import android.util.Log
import api.BloodOrderService
import app.common.Logger2
import json.JsonEncoder
import app.model.BloodTestCalculate
import app.model.ItemContainer
import app.result.ApiResult
import base.ApiErrorParser
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.BloodOrder
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.core.entity.SubmitOrder
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import api.request.OrderRequest
import api.request.SkuDTO
import retrofit2.HttpException

/**
 * Only service is kept by this class; modelUtils and logger go straight to ApiErrorParser, which
 * supplies parseError to every catch block below.
 */
class BloodTestOrderRepository(
    private val service: BloodOrderService,
    modelUtils: JsonEncoder,
    logger: Logger2,
) : ApiErrorParser(modelUtils, logger) {

    /**
     * Pages through orders of one status; next is the cursor for the following page, and a null
     * cursor is sent as an empty string, so a first request looks like listOrders(status.label,
     * "").
     */
    suspend fun bloodOrderList(
        status: Order.BloodOrderType,
        next: String?,
    ): ApiResult<ItemContainer<BloodOrder>> {
        return try {
            service.listOrders(status.label, next ?: "").let { dao ->
                if (dao.data == null || dao.data is EmptyDAO) {
                    ApiResult.Empty(dao.meta.message)
                } else {
                    ApiResult.Success(
                        dao.data.map(),
                        dao.meta.map()
                    )
                }
            }
        } catch (e: Throwable) {
            Log.e(logTag(), "safeApiCallWithRawResponse: ${e.message}")
            // Only HTTP failures carry a server error body worth parsing; network, parsing or
            // mapping failures skip straight to Error.
            if (e is HttpException) {
                // Try to read the server's error body; fall back to the raw exception
                val error = parseError(e)
                // When parseError gives nothing back, the HttpException itself is wrapped, so the
                // failure still reaches the caller.
                if (error == null) {
                    ApiResult.Error(e)
                } else {
                    // Code and message come from the parsed body's meta, not from the HTTP status
                    // line.
                    ApiResult.HttpError(error.meta.code, error.meta.message)
                }
            } else {
                ApiResult.Error(e)
            }
        }
    }

    /**
     * Prices the cart before submission; address and method may be null here, in which case
     * addressId or paymentId is sent as null.
     */
    suspend fun calculate(
        address: Address?,
        method: PaymentMethod?,
        cart: BloodTestManager.Cart,
        coupon: String?,
    ): ApiResult<BloodTestCalculate> {
        // One OrderItem per cart entry in cart order, with skuId and count passed unchanged; a
        // cart holding sku 5 twice and sku 9 once becomes [(5, 2), (9, 1)], and an empty cart
        // sends an empty items list.
        val data = OrderRequest(
            addressId = address?.id,
            paymentId = method?.id,
            couponCode = coupon,
            items = cart.items.map { OrderRequest.OrderItem(it.skuId, it.count) }
        )
        return try {
            service.calculateOrder(data).let { dao ->
                if (dao.data == null || dao.data is EmptyDAO) {
                    ApiResult.Empty(dao.meta.message)
                } else {
                    ApiResult.Success(
                        dao.data.map(),
                        dao.meta.map()
                    )
                }
            }
        } catch (e: Throwable) {
            Log.e(logTag(), "safeApiCallWithRawResponse: ${e.message}")
            if (e is HttpException) {
                val error = parseError(e)
                if (error == null) {
                    ApiResult.Error(e)
                } else {
                    ApiResult.HttpError(error.meta.code, error.meta.message)
                }
            } else {
                ApiResult.Error(e)
            }
        }
    }

    /**
     * Looks an order up by its id; the result type matches orderItemDetail, only the service
     * endpoint differs.
     */
    suspend fun orderDetail(id: Int): ApiResult<BloodOrder.Detail> {
        return try {
            service.getOrder(id = id).let { dao ->
                if (dao.data == null || dao.data is EmptyDAO) {
                    ApiResult.Empty(dao.meta.message)
                } else {
                    ApiResult.Success(
                        dao.data.map(),
                        dao.meta.map()
                    )
                }
            }
        } catch (e: Throwable) {
            Log.e(logTag(), "safeApiCallWithRawResponse: ${e.message}")
            if (e is HttpException) {
                val error = parseError(e)
                if (error == null) {
                    ApiResult.Error(e)
                } else {
                    ApiResult.HttpError(error.meta.code, error.meta.message)
                }
            } else {
                ApiResult.Error(e)
            }
        }
    }

    /**
     * Same mapping as orderDetail but calls getOrderItem, so id here is passed to the order-item
     * lookup.
     */
    suspend fun orderItemDetail(id: Int): ApiResult<BloodOrder.Detail> {
        return try {
            service.getOrderItem(id = id).let { dao ->
                if (dao.data == null || dao.data is EmptyDAO) {
                    ApiResult.Empty(dao.meta.message)
                } else {
                    ApiResult.Success(
                        dao.data.map(),
                        dao.meta.map()
                    )
                }
            }
        } catch (e: Throwable) {
            Log.e(logTag(), "safeApiCallWithRawResponse: ${e.message}")
            if (e is HttpException) {
                val error = parseError(e)
                if (error == null) {
                    ApiResult.Error(e)
                } else {
                    ApiResult.HttpError(error.meta.code, error.meta.message)
                }
            } else {
                ApiResult.Error(e)
            }
        }
    }

    /**
     * Fetches SKUs for the given ids in a single request body; an empty list is still sent as
     * SkuDTO(emptyList()).
     */
    suspend fun sku(
        ids: List<Int>,
    ): ApiResult<ItemContainer<Product.Sku>> {
        return try {
            service.getSkus(SkuDTO(ids)).let { dao ->
                if (dao.data == null || dao.data is EmptyDAO) {
                    ApiResult.Empty(dao.meta.message)
                } else {
                    ApiResult.Success(
                        dao.data.map(),
                        dao.meta.map()
                    )
                }
            }
        } catch (e: Throwable) {
            Log.e(logTag(), "safeApiCallWithRawResponse: ${e.message}")
            if (e is HttpException) {
                val error = parseError(e)
                if (error == null) {
                    ApiResult.Error(e)
                } else {
                    ApiResult.HttpError(error.meta.code, error.meta.message)
                }
            } else {
                ApiResult.Error(e)
            }
        }
    }

    /**
     * Unlike calculate, a payment method is required here, so paymentId is never null; address
     * stays optional.
     */
    suspend fun submit(
        address: Address?,
        method: PaymentMethod,
        cart: BloodTestManager.Cart,
        coupon: String?,
    ): ApiResult<SubmitOrder> {
        // Built exactly as in calculate, so for the same address, method, cart and coupon the
        // submitted items match the ones that were priced.
        val data = OrderRequest(
            addressId = address?.id,
            paymentId = method.id,
            couponCode = coupon,
            items = cart.items.map { OrderRequest.OrderItem(it.skuId, it.count) }
        )
        return try {
            // The same Empty/Success split as the other calls applies to the submission response.
            service.submitOrder(data).let { dao ->
                if (dao.data == null || dao.data is EmptyDAO) {
                    ApiResult.Empty(dao.meta.message)
                } else {
                    ApiResult.Success(
                        dao.data.map(),
                        dao.meta.map()
                    )
                }
            }
        } catch (e: Throwable) {
            Log.e(logTag(), "safeApiCallWithRawResponse: ${e.message}")
            if (e is HttpException) {
                val error = parseError(e)
                if (error == null) {
                    ApiResult.Error(e)
                } else {
                    ApiResult.HttpError(error.meta.code, error.meta.message)
                }
            } else {
                ApiResult.Error(e)
            }
        }
    }
}
