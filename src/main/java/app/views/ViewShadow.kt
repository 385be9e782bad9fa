package app.views

import android.os.Build
import android.view.View

/** Tints the elevation shadow of a view (API 28+; earlier versions keep the default shadow). */
object ViewShadow {
    fun setColor(view: View, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.outlineAmbientShadowColor = color
            view.outlineSpotShadowColor = color
        }
    }
}
