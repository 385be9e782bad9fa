/*
 * Builds and runs a Picasso image load. A source set through load, setResource or url is matched
 * by its runtime type, then the request is tagged with the context, given the optional placeholder
 * and loaded into the view passed to into. A source must be set before into is called.
 */
package app.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.squareup.picasso.Picasso
import java.io.File

class ImageRequestBuilder(private val context: Context) {
    var placeholder: Drawable? = null
    private var resource: Any? = null
    private var target: ImageView? = null

    fun into(imageView: ImageView) {
        target = imageView
        val picasso = Picasso.get()
        // Uri, String, File and Int (a resource id) each go to the matching Picasso load overload;
        // a null or other source throws.
        val request = when (val res = resource) {
            is Uri -> picasso.load(res)
            is String -> picasso.load(res)
            is File -> picasso.load(res)
            is Int -> picasso.load(res)
            else -> throw IllegalArgumentException("load() argument must be String or File or ResourceId or Uri")
        }
        // Tagging with the context lets Picasso pause or cancel these requests together by that
        // tag.
        request.tag(context)
        placeholder?.let { request.placeholder(it) }
        target?.let { request.into(it) }
    }

    fun setResource(resource: Any) = apply {
        this.resource = resource
    }

    fun load(resource: Any) = setResource(resource)

    /**
     * Reads back only a String source, so other types give null.
     */
    var url: String?
        get() = resource as? String
        set(value) { resource = value }
}
