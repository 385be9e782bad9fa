package api.request

import serialization.JsonName

/**
 * The file travels as a String, not as raw bytes.
 */
data class UploadDTO(
    @JsonName("file")
    val file: String,
)
