/*
 * Describes one image by URL, type and optional thumbnail URL.
 */
package app.model

import com.lanrevan.provin.data.network.model.dao.ImageType

data class Image(
    val url: String,
    val type: ImageType,
    val thumbnailUrl: String?
): app.model.Model {

    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var selected = false
}
