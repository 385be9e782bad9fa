/*
 * Turns checkout inputs into order requests for the order service and wraps each reply in an
 * ApiResult. calculate and submit build the same CalculateDto from the address, payment method,
 * cart lines, coupon, delivery slots and the wallet and shipping flags, then call calculateOrder
 * or submitOrder. payAgain sends only an order id and a parcel id. Every method maps a present,
 * non-EmptyDAO payload to Success, any other reply to NoData with the server's message, and a
 * thrown error to ServerError or Failure after logging it.
 */
package com.lanrevan.provin.data.network.repository

import api.OrderService
import api.request.CalculateDTO as CalculateDto
import app.common.Logger2
import app.model.Model
import app.model.Calculate
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

class   OrderRepository(
    private val service: OrderService,
    modelUtils: JsonEncoder,
    logger: Logger2
) : ApiErrorParser(modelUtils, logger) {


    /**
     * method may be null here, and then paymentMethodId is sent as null, so a quote can be asked
     * for before a payment method is chosen.
     */
    suspend fun calculate(
        address: Address,
        method: PaymentMethod?,
        cart: CartManager.CartItems,
        couponCode: String?,
        deliveryTimes: List<Order.Parcel.DeliveryTime>?,
        useWallet: Boolean,
        premiumShipping: Boolean,
    ): ApiResult<Calculate> {
        val calculateDto = CalculateDto(
            addressId = address.id,
            paymentMethodId = method?.id,
            coupon = couponCode,
            cart = cart.list.map {
                // Each cart line sends its sku id, its count and an origin pair of the origin's
                // from.nameVal and id, in cart order; an empty cart sends an empty list.
                CalculateDto.CartItem(it.sku.id, it.count, CalculateDto.CartItem.Origin2(it.origin.from.nameVal, it.origin.id))
            },
            delivery = deliveryTimes?.map { CalculateDto.Delivery(it.id, it.day) },
            useWallet = useWallet,
            premiumShipping = premiumShipping
        )
        return try {
            val dao = service.calculateOrder(calculateDto)
            // An EmptyDAO payload counts as no data, so a reply with data set to EmptyDAO gives
            // NoData and not Success.
            if (dao.data != null && dao.data !is EmptyDAO) {
                // Success carries both the mapped payload and the mapped meta, so callers get the
                // server's meta on success too.
                ApiResult.Success(dao.data!!.map(), dao.meta.map())
            } else {
                // Missing or empty payload: report the server's message
                ApiResult.NoData(dao.meta.message)
            }
        } catch (e: Throwable) {
            // Every exception is logged under this class's tag before it is sorted into a result.
            ErrorLogger.log(e, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (e is HttpException) {
                // Only HTTP errors have a body to parse; a null from parseError falls back to
                // Failure with the HttpException, otherwise the parsed meta code and message
                // become a ServerError.
                val errorDao = parseError(e)
                if (errorDao == null) {
                    ApiResult.Failure(e)
                } else {
                    ApiResult.ServerError(errorDao.meta.code, errorDao.meta.message)
                }
            } else {
                ApiResult.Failure(e)
            }
        }
    }

    /**
     * Asks for the pay-again action of one parcel of an order and maps the reply and errors the
     * same way as calculate.
     */
    suspend fun payAgain(orderId:Int,parcelId:Int):ApiResult<Order.Detail.DetailAction>{
        return try {
            val dao = service.getPayAgain(orderId,parcelId)
            if (dao.data != null && dao.data !is EmptyDAO) {
                ApiResult.Success(dao.data!!.map(), dao.meta.map())
            } else {
                ApiResult.NoData(dao.meta.message)
            }
        } catch (e: Throwable) {
            ErrorLogger.log(e, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (e is HttpException) {
                val errorDao = parseError(e)
                if (errorDao == null) ApiResult.Failure(e) else ApiResult.ServerError(errorDao.meta.code, errorDao.meta.message)
            } else {
                ApiResult.Failure(e)
            }
        }
    }

    /**
     * Unlike calculate, a payment method is required here, and the reply's payload is mapped to a
     * Model.
     */
    suspend fun submit(
        address: Address,
        method: PaymentMethod,
        cart: CartManager.CartItems,
        couponCode: String?,
        deliveryTimes: List<Order.Parcel.DeliveryTime>?,
        useWallet: Boolean,
        premiumShipping: Boolean,
    ): ApiResult<Model> {
        val calculateDto = CalculateDto(
            addressId = address.id,
            paymentMethodId = method.id,
            coupon = couponCode,
            cart = cart.list.map {
                CalculateDto.CartItem(it.sku.id, it.count, CalculateDto.CartItem.Origin2(it.origin.from.nameVal, it.origin.id))
            },
            delivery = deliveryTimes?.map { CalculateDto.Delivery(it.id, it.day) },
            useWallet = useWallet,
            premiumShipping = premiumShipping
        )
        return try {
            val dao = service.submitOrder(calculateDto)
            if (dao.data != null && dao.data !is EmptyDAO) {
                ApiResult.Success(dao.data!!.map(), dao.meta.map())
            } else {
                ApiResult.NoData(dao.meta.message)
            }
        } catch (e: Throwable) {
            ErrorLogger.log(e, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (e is HttpException) {
                val errorDao = parseError(e)
                if (errorDao == null) {
                    ApiResult.Failure(e)
                } else {
                    ApiResult.ServerError(errorDao.meta.code, errorDao.meta.message)
                }
            } else {
                ApiResult.Failure(e)
            }
        }
    }

}
