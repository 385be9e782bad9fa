/*
 * An abstract CardView base raised to 5 dp elevation, with outline clipping turned off so its
 * content is not cut to the outline.
 */
package app.ui.card

import android.content.Context
import androidx.cardview.widget.CardView
import app.ui.outline.CenteredRoundRectOutlineProvider
import dimens.Dimens

abstract class ShadowCardView(context: Context): CardView(context) {

    init {
      setClipToOutline(false)

      elevation = Dimens.dp(5).toFloat()
    }

    /**
     * On Android the outline provider shapes the shadow that the elevation casts.
     */
    fun setupCustomShadow(customOutlineProvider: CenteredRoundRectOutlineProvider) {
      outlineProvider = customOutlineProvider
    }
  
}
