/*
 * Gson body naming an uploaded blood test by its upload id, with a name and description.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class BloodTestUploadDTO(
    @SerializedName("uploadId") val uploadId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
)
