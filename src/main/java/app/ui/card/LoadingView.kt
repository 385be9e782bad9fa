/*
 * A layout holding one indeterminate 40 dp progress circle in its centre, tinted with the
 * palette's orange.
 */
package app.ui.card

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.theme.colors.ColorPalette
import dimens.Dimens

/**
 * A spinning progress circle in orange, centred in the space the view is given.
 */
class LoadingView(context: Context) : FrameLayout(context) {
    init {
        // Because the view is clickable it takes touches itself, so views beneath it don't receive
        // them while it shows.
        isClickable = true
        addView(ProgressBar(context).apply {
            isIndeterminate = true
            indeterminateTintList = ColorStateList.valueOf(ColorPalette.orange.resolve(context))
        }, LayoutParams(Dimens.dp(40), Dimens.dp(40), Gravity.CENTER))
    }
}
