/*
 * Role names for colours, all read from ColorPalette. Each is a getter, so every access reads the
 * palette again rather than keeping the value from when the object first loaded. Several names
 * share one colour: danger, DESTRUCTIVE and alertColor are all errorRed, and OVERLAY, overlay and
 * overlayBackground are all translucentGray.
 */
package db

import app.theme.colors.ColorPalette

/** The colour set some screens name by role; each entry is one of [ColorPalette]'s colours. */
object Colors {
    val primary get() = ColorPalette.purple
    val secondary get() = ColorPalette.orange
    /**
     * accent is the same orange as secondary.
     */
    val accent get() = ColorPalette.orange
    val background get() = ColorPalette.white
    val onPrimary get() = ColorPalette.white
    val contrast get() = ColorPalette.nearBlack
    val primaryContrast get() = ColorPalette.white
    val textPrimary get() = ColorPalette.nearBlack
    val secondaryText get() = ColorPalette.slateGray
    val labelColor get() = ColorPalette.charcoal
    val danger get() = ColorPalette.BasicColors.errorRed
    val DESTRUCTIVE get() = ColorPalette.BasicColors.errorRed
    val alertColor get() = ColorPalette.BasicColors.errorRed
    val OVERLAY get() = ColorPalette.translucentGray
    val overlay get() = ColorPalette.translucentGray
    val overlayBackground get() = ColorPalette.translucentGray
    val pinDotColor get() = ColorPalette.purple
    val iconColor get() = ColorPalette.darkSlate
    val icon get() = ColorPalette.darkSlate
    val headerBackground get() = ColorPalette.white
    val borderColor get() = ColorPalette.lightGray
}
