/*
 * Loads categories through CategoryService and wraps each reply in an ApiResult, using the same
 * steps in both overloads. Data that is present and not EmptyDAO gives Success with the mapped
 * model and meta, and anything else gives Empty carrying the meta message. Throwables are logged
 * with a tag taken from this instance. HttpException bodies are then parsed by the inherited
 * ApiErrorParser into HttpError, falling back to Failure.
 */
package com.lanrevan.provin.data.network.repository

import api.CategoryService
import app.common.Logger2
import app.model.ItemContainer
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

class CategoryRepository(
    private val service: CategoryService,
    modelUtils: JsonEncoder,
    logger: Logger2
) :  ApiErrorParser(modelUtils, logger) {

    /**
     * The id goes straight to getCategory, and the caller's choice of overload decides between a
     * CategoryDetail and the list result.
     */
    suspend fun category(id:Int): ApiResult<Category.CategoryDetail> = try {
        val daoMap = service.getCategory(id)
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

    /**
     * Without an id, the list endpoint is used and the result is an ItemContainer of Category.
     */
    suspend fun category(): ApiResult<ItemContainer<Category>> = try {
        val daoMap = service.listCategories()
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
        // The log prefix is fixed text and does not say which overload failed; only the tag, which
        // comes from this instance, tells where the error came from.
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
