/*
 * A corner-rounded image view that downloads and decodes a picture on a shared background pool and
 * sets it on the main thread. It shows only the picture for the latest requested URL.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import app.view.CornerRadiusView
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** A rounded image that loads its picture from an http URL on a background thread. */
@SuppressLint("ViewConstructor")
open class RemoteImageView(
    context: Context,
    topLeftRadius: Float,
    topRightRadius: Float,
    bottomLeftRadius: Float,
    bottomRightRadius: Float,
) : CornerRadiusView(context, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius) {
    constructor(radius: Float, context: Context) : this(context, radius, radius, radius, radius)
    constructor(radius: Int, context: Context) : this(radius.toFloat(), context)

    private var url: String? = null

    fun setImageUrl(url: String?) {
        this.url = url
        // The old picture is cleared first, so a reused view shows nothing rather than a stale
        // picture.
        setImageDrawable(null)
        if (url.isNullOrEmpty()) return
        loader.execute {
            // Any failure, such as a bad URL or a network error, gives null, and the view stays
            // empty.
            val bitmap = runCatching {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
            }.getOrNull()
            // A later call may have asked for another picture meanwhile.
            main.post { if (this.url == url && bitmap != null) setImageBitmap(bitmap) }
        }
    }

    private companion object {
        /**
         * Two threads are shared by all instances, so at most two downloads run at once and the
         * rest wait.
         */
        val loader = Executors.newFixedThreadPool(2)
        val main = Handler(Looper.getMainLooper())
    }
}
