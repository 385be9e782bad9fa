/*
 * Wraps WalletApi calls so that each returns an ApiResult instead of throwing. Every method has
 * the same shape: it calls the service, returns Empty with the server message when data is null or
 * an EmptyDAO, and otherwise maps data and meta into Success. On failure it logs through
 * ErrorLogger with a tag from LogTags. An HttpException body is then parsed with the inherited
 * parseErrorBody into ApiError, while any other throwable, or an error body that does not parse,
 * becomes NetworkError. The class keeps no state beyond the injected service, so its methods can
 * be called in any order.
 */
package com.lanrevan.provin.data.network.repository

import api.WalletApi
import app.common.Logger2
import app.model.Charge
import app.model.ItemContainer
import app.model.Wallet
import app.model.WalletHistory
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.core.entity.PaymentMethod
import com.lanrevan.provin.core.entity.WalletDetail
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import api.request.ChargeDTO as ChargeRequest
import retrofit2.HttpException

class WalletRepository(
    private val service: WalletApi,
    modelUtils: JsonEncoder,
    logger: Logger2
) : ApiErrorParser(modelUtils, logger) {

    /**
     * Builds a ChargeRequest from the payment method's id and the amount as given, so charge(25.0,
     * method) sends amount = 25.0 with methodId = method.id.
     */
    suspend fun charge(amount: Double, method: PaymentMethod): ApiResult<Charge> {
        return try {
            val response = service.chargeWallet(
                ChargeRequest(
                    methodId = method.id,
                    amount = amount
                )
            )
            if (response.data == null || response.data is EmptyDAO) return ApiResult.Empty(
                response.meta.message
            )

            // The !! cannot fail at this point because the null case has already returned above.
            // An exception thrown by map() is still inside the try block, so it ends as
            // NetworkError.
            ApiResult.Success(
                model = response.data!!.map(),
                meta = response.meta.map()
            )
        } catch (e: Throwable) {
            val tag = LogTags.tag(this)
            ErrorLogger.logError(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
            // HttpException is the only type whose body is examined. An error response whose body
            // parses yields ApiError carrying the server's meta code and message.
            when (e) {
                is HttpException -> {
                    val errorResponse = parseErrorBody(e)
                    errorResponse?.run {
                        ApiResult.ApiError(meta.code, meta.message)
                    } ?: ApiResult.NetworkError(e)
                }

                else -> ApiResult.NetworkError(e)
            }
        }

    }

    /**
     * Looks up one wallet detail by id, using the same Empty, Success and error mapping as charge.
     */
    suspend fun detail(id: Int): ApiResult<WalletDetail> {
        return try {
            val response = service.getWalletDetail(id)
            if (response.data == null || response.data is EmptyDAO) return ApiResult.Empty(
                response.meta.message
            )
            response.run {
                ApiResult.Success(
                    data!!.map(),
                    meta.map()
                )
            }

        } catch (e: Throwable) {
            val tag = LogTags.tag(this)
            ErrorLogger.logError(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
            when (e) {
                is HttpException -> {
                    val errorResponse = parseErrorBody(e)
                    errorResponse?.run {
                        ApiResult.ApiError(meta.code, meta.message)
                    } ?: ApiResult.NetworkError(e)
                }

                else -> ApiResult.NetworkError(e)
            }
        }
    }

    suspend fun history(keyword: String?): ApiResult<ItemContainer<WalletHistory>> {
        return try {
            // A null keyword is sent as an empty string, so the service always receives a non-null
            // value. For example, history(null) calls listWalletHistory with "".
            val response = service.listWalletHistory(keyword ?: "")
            if (response.data == null || response.data is EmptyDAO) return ApiResult.Empty(
                response.meta.message
            )
            response.run {
                ApiResult.Success(
                    data!!.map(),
                    meta.map()
                )
            }

        } catch (e: Throwable) {
            val tag = LogTags.tag(this)
            ErrorLogger.logError(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
            when (e) {
                is HttpException -> {
                    val errorResponse = parseErrorBody(e)
                    errorResponse?.run {
                        ApiResult.ApiError(meta.code, meta.message)
                    } ?: ApiResult.NetworkError(e)
                }

                else -> ApiResult.NetworkError(e)
            }
        }
    }

    /**
     * Fetches the current wallet without arguments and returns the same result shape as the other
     * methods.
     */
    suspend fun wallet(): ApiResult<Wallet> {
        return try {
            val response = service.getWallet()
            if (response.data == null || response.data is EmptyDAO) return ApiResult.Empty(
                response.meta.message
            )
            response.run {
                ApiResult.Success(
                    data!!.map(),
                    meta.map()
                )
            }

        } catch (e: Throwable) {
            val tag = LogTags.tag(this)
            ErrorLogger.logError(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
            when (e) {
                is HttpException -> {
                    // A null parse result falls back to NetworkError, which wraps the original
                    // HttpException.
                    val errorResponse = parseErrorBody(e)
                    errorResponse?.run {
                        ApiResult.ApiError(meta.code, meta.message)
                    } ?: ApiResult.NetworkError(e)
                }

                else -> ApiResult.NetworkError(e)
            }
        }
    }
}
