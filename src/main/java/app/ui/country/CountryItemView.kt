package app.ui.country

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import margins.Margins
import app.ui.text.TextStyles
import app.language2.LanguageManager as LocalizationManager
import app.theme.colors.ColorPalette
import app.ui.card.RemoteImageView
import app.ui.card.StyledTextView
import ui.listeners.FrameParams
import com.lanrevan.provin.presentation.ui.view.Typography
import dimens.dp
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

/**
 * A custom [android.widget.FrameLayout] used to display an individual country item.
 * Contains a remote flag image and a localized country name label.
 *
 * The appearance adapts based on selection state.
 *
 * @param context The context.
 * @param localizationManager Used to determine whether to show English or Arabic name based on layout.
 */
class CountryItemView(
    context: Context,
    val localizationManager: LocalizationManager,
) : FrameLayout(context) {

    /** Flag image view, loaded remotely. */
    val flagImage: RemoteImageView = RemoteImageView(16.dp.toFloat(), context).apply {
        // FIT_XY stretches the flag to fill the square 32dp box, ignoring the image's own aspect
        // ratio.
        scaleType = ImageView.ScaleType.FIT_XY
        val params = FrameParams(32.dp, 32.dp)
        // The flag is pinned to the start edge (the right in RTL). The name is centred across the
        // whole item, independent of the flag.
        params.gravity = Gravity.START
        Margins.set(params, 20.dp, 20.dp, 0, 20.dp)
        this@CountryItemView.addView(this, params)
    }

    /** TextView showing the country name. */
    val nameLabel: StyledTextView = StyledTextView(context).apply {
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        TextStyles.applyTypography(this, Typography.R16)
        val params = FrameParams.wrap()
        params.gravity = Gravity.CENTER
        this@CountryItemView.addView(this, params)
    }

    /**
     * Changes appearance when selected/unselected.
     */
    override fun setSelected(selected: Boolean) {
        // super runs first, so the stored selected state is updated before the background is
        // replaced.
        super.setSelected(selected)
        // A new drawable is built on every call. Both states use 4dp corners, a 1dp stroke and a
        // white fill. Only the selected state uses the highlight stroke colour.
        val drawable: Drawable = if (selected) {
            ShapeBuilder(context).run {
                properties.shape = 0
                corners(4.dp)
                stroke(ColorPalette.highlight)
                fill(ColorPalette.white)
                properties.strokeWidth = 1.dp
                build()
            }
        } else {
            ShapeBuilder(context).run {
                corners(4.dp)
                properties.strokeWidth = 1.dp
                fill(ColorPalette.white)
                stroke(ColorPalette.paleGray)
                build()
            }
        }
        background = drawable
    }
}
