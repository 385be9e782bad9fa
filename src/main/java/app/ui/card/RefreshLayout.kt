/*
 * Pull-to-refresh container whose spinner uses the palette's orange, resolved against the given
 * context.
 */
package app.ui.card

import android.content.Context
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.theme.colors.ColorPalette

class RefreshLayout(context: Context) : SwipeRefreshLayout(context) {

    init {
        setColorSchemeColors(ColorPalette.orange.resolve(context))
    }
}

typealias PullRefreshLayout = RefreshLayout
