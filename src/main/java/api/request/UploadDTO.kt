/*
 * Gson request body carrying one file value as a string under file.
 */
package api.request

import com.google.gson.annotations.SerializedName as JsonName

data class UploadDTO(
    @JsonName("file")
    val file: String,
)
