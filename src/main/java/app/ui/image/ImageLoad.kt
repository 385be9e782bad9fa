/*
 * Loads a local image file into this view through ImageRequestBuilder.
 */
package app.ui.image

import android.widget.ImageView
import app.common.ImageRequestBuilder
import java.io.File

fun ImageView.load(file: File) = ImageRequestBuilder(context).apply { setResource(file) }.into(this)
