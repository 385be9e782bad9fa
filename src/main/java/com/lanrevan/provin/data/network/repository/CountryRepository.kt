/*
 * Fetches country lists and DHL-related country and city data through CountryService, and each
 * method returns an ApiResult. Every method calls one service endpoint. When data is present and
 * not EmptyDAO, it maps the data and meta into a Success; otherwise it returns Empty with the meta
 * message. Parameters that an endpoint needs in a body are first packed into request DTOs:
 * CityDTO, imported here as City, and CountryDTO. On any Throwable the error is logged. An
 * HttpException whose body parseError can read becomes HttpError with the server's code and
 * message, and every other case becomes Failure.
 */
package com.lanrevan.provin.data.network.repository

import api.CountryService
import api.request.CityDTO as City
import app.common.Logger2
import app.model.BralaVia
import app.model.DhlCountry
import app.model.ItemContainer
import app.result.ApiResult
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import json.JsonEncoder
import retrofit2.HttpException

class CountryRepository(
    private val service: CountryService,
    modelUtils: JsonEncoder,
    logger: Logger2
) : ApiErrorParser(modelUtils, logger) {

    suspend fun fetchCountries(): ApiResult<ItemContainer<Country>> = try {
        val daoMap = service.listCountries()
        // This check guards the !! below, so mapping only runs when there is a real, non-empty
        // payload.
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
     * countryId and subCountryId are passed by position to City, so their order must match that
     * DTO's constructor.
     */
    suspend fun dhCityList(countryId:Int,subCountryId:String): ApiResult<BralaVia> = try {
        val daoMap = service.listDhlCities(City(countryId, subCountryId))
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

    suspend fun getCountries(checkoutId:String): ApiResult<DhlCountry> =
        try {
            // The search text is wrapped in the CountryDTO request body.
            val daoMap = service.listDhlCountries(api.request.CountryDTO(checkoutId))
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
                // Without a parsed body, the HttpException itself is kept as Failure, so its
                // status code stays available to callers.
                if (dao == null) ApiResult.Failure(e) else ApiResult.HttpError(dao.meta.code, dao.meta.message)
            } else {
                ApiResult.Failure(e)
            }
        }
}
