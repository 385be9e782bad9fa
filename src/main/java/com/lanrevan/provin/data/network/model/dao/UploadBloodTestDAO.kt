/*
 * Wraps the id that Gson reads from an upload response and turns it into an UploadBloodTestRef
 * with the same id.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.UploadBloodTestRef
import app.result.Mapper
import com.google.gson.annotations.SerializedName as Json

data class UploadBloodTestDAO(
        @Json("id") val id: Int
) : Mapper<UploadBloodTestRef> {

    override fun map(): UploadBloodTestRef {
        return UploadBloodTestRef(id)
    }
}
