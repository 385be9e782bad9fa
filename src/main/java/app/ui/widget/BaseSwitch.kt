package app.ui.widget

import android.content.Context
import androidx.appcompat.widget.SwitchCompat

/** The app's switch: the AppCompat switch the tinted switches draw on. */
open class BaseSwitch(context: Context) : SwitchCompat(context)
