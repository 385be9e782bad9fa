/*
 * A view filled with the light slate colour that measures 1 dp tall unless its parent fixes the
 * height.
 */
package app.ui.card

import android.content.Context
import android.view.View
import app.theme.colors.ColorPalette
import dimens.dp

/**
 * A divider line: a plain view filled with the light slate colour. Callers give its width; a height
 * they do not fix (wrap content) is the line's 1 dp, so the line never takes the space of its siblings.
 */
class TintedView(context: Context) : View(context) {
    init {
        setBackgroundColor(ColorPalette.lightSlate.resolve(context))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only an EXACTLY spec is honoured; AT_MOST and UNSPECIFIED both give 1 dp, whatever room
        // is offered.
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            1.dp
        }
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }
}
