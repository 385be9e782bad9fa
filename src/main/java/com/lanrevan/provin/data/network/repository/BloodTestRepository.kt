/*
 * Fetches blood-collection data from BloodCollectionService and turns each reply into an
 * ApiResult. Both methods take the same path: call the service, then return Success with the
 * mapped data and meta when data is present and not EmptyDAO, otherwise Empty with the meta
 * message. Any thrown error is logged. An HttpException is also passed to the inherited parseError
 * so the server's code and message can come through.
 */
package com.lanrevan.provin.data.network.repository

import api.BloodCollectionService
import app.common.Logger2
import app.model.BloodCollection
import app.model.ItemContainer
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

class BloodTestRepository(
    private val service:BloodCollectionService,
    modelUtils: JsonEncoder,
    logger: Logger2
): ApiErrorParser(modelUtils,logger){

    suspend fun getBloodTestDetail(id:Int): ApiResult<BloodCollection> = try {
        val daoMap = service.getBloodTest(id)
        // An EmptyDAO body is handled like missing data, so a reply with nothing to map becomes
        // Empty rather than Success.
        if (daoMap.data != null && daoMap.data !is EmptyDAO) {
            ApiResult.Success(
                model = daoMap.data!!.map(),
                meta = daoMap.meta.map()
            )
        } else {
            ApiResult.Empty(daoMap.meta.message)
        }
    } catch (e: Throwable) {
        val tag = LogTags.tag(this)
        ErrorLogger.appendAndLog(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
        if (e is HttpException) {
            // Use the error body's meta when the server sent one
            val dao = parseError(e)
            // When parseError yields no body, the HttpException itself is returned as Failure, so
            // callers still see the raw error.
            if (dao == null) ApiResult.Failure(e) else ApiResult.HttpError(dao.meta.code, dao.meta.message)
        } else {
            ApiResult.Failure(e)
        }
    }

    /**
     * Same flow as the single fetch, but no id is sent and the mapped model is an ItemContainer of
     * BloodCollection.
     */
    suspend fun getProducts(): ApiResult<ItemContainer<BloodCollection>> = try {
        val daoMap = service.listBloodTests()
        if (daoMap.data != null && daoMap.data !is EmptyDAO) {
            ApiResult.Success(
                model = daoMap.data!!.map(),
                meta = daoMap.meta.map()
            )
        } else {
            ApiResult.Empty(daoMap.meta.message)
        }
    } catch (e: Throwable) {
        val tag = LogTags.tag(this)
        ErrorLogger.appendAndLog(e, StringBuilder("safeApiCallWithRawResponse: "), tag)
        if (e is HttpException) {
            // Use the error body's meta when the server sent one
            val dao = parseError(e)
            if (dao == null) ApiResult.Failure(e) else ApiResult.HttpError(dao.meta.code, dao.meta.message)
        } else {
            ApiResult.Failure(e)
        }
    }
}
