package app.settings.row2

import android.content.Context
import android.widget.FrameLayout

/**
 * The empty-state view of a state screen; shown when a screen has nothing to list.
 */
class StatusView(context: Context) : FrameLayout(context)
