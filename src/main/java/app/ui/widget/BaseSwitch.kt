/*
 * Keeps the thumb and track never null and replays the checked state once construction ends;
 * subclasses that tint in setChecked depend on both.
 */
package app.ui.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.SwitchCompat

/**
 * The app's switch: the AppCompat switch the tinted switches draw on. CompoundButton's constructor sets the checked
 * state before SwitchCompat has read its thumb and track from the theme: until then a blank thumb and track stand in,
 * and the state is set once more when the theme's are in, so a switch that tints them on setChecked tints those it draws.
 */
open class BaseSwitch(context: Context) : SwitchCompat(context) {

    init {
        isChecked = isChecked
    }

    /**
     * Until SwitchCompat has read the theme, the superclass gives null, and this non-null override
     * returns an empty ColorDrawable instead.
     */
    override fun getThumbDrawable(): Drawable = super.getThumbDrawable() ?: ColorDrawable()

    override fun getTrackDrawable(): Drawable = super.getTrackDrawable() ?: ColorDrawable()
}
