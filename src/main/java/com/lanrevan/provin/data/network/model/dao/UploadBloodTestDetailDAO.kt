/*
 * Mirrors the detail payload for an uploaded blood test. map() copies the plain fields unchanged
 * and passes status, collection and recommendation to their own mappers.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.UploadedBloodTestDetail
import app.result.Mapper
import com.google.gson.annotations.SerializedName as Json

data class UploadBloodTestDetailDAO(
        @Json("id") val id: Int,
        @Json("name") val name: String,
        @Json("date") val date: String,
        @Json("code") val code: String,
        @Json("status") val status: UploadedBloodTestDAO.StatusDAO,
        @Json("resultAvailable") val resultAvailable: Boolean,
        @Json("desc") val desc: String,
        @Json("url") val url: String,
        @Json("collection") val collection: BloodOrderDAO.DetailDAO.CollectionDAO?,
        @Json("recommendation") val recommendation: DataTypeDAO.ProductDAO.DetailDAO.RecommendationDAO?
) : Mapper<UploadedBloodTestDetail> {

    /**
     * The arguments are positional, so their order must match the UploadedBloodTestDetail
     * constructor. The date stays the raw JSON string, and a missing collection or recommendation
     * maps to null instead of being mapped.
     */
    override fun map(): UploadedBloodTestDetail {
        return UploadedBloodTestDetail(
                id,
                name,
                date,
                code,
                status.map(),
                resultAvailable,
                desc,
                url,
                collection?.map(),
                recommendation?.map()
        )
    }
}
