/*
 * Image entry read from JSON that converts itself into the app's ImageInfo. Its raw type string
 * becomes an ImageType through fromString, and getUrl exposes the url field as an extension.
 */
package com.lanrevan.provin.data.network.model.dao

import com.google.gson.annotations.SerializedName as JsonName
import app.model.ImageInfo
import app.result.Mapper

data class ImageDAO(
        @JsonName("url") val url: String,
        @JsonName("type") val type: String,
        @JsonName("thumbnailUrl") val thumbnailUrl: String?
) : Mapper<ImageInfo> {

    override fun map(): ImageInfo {
        // Any type other than exactly "video" or "youtube" becomes IMAGE. For example, "Video" or
        // "gif" both map to IMAGE.
        return ImageInfo(url, fromString(type), thumbnailUrl)
    }

}

fun ImageDAO.getUrl(): String = url

// Unknown types fall back to a plain image.
private fun fromString(type: String): ImageType =
        when (type) {
            "video" -> ImageType.VIDEO
            "youtube" -> ImageType.YOUTUBE
            else -> ImageType.IMAGE
        }
