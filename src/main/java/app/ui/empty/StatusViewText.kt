/*
 * Binds a status view's empty state from a title alone, passing null for everything else.
 */
package app.ui.empty

import app.settings.row2.StatusView
import app.ui.card.ErrorStateView
import app.views.ViewColors
import ui.util.ThemeColor

/**
 * The empty panel with a title alone. The icon is named by resource while the panel draws its
 * image from a file, so none is drawn.
 */
fun StatusView.bindState(icon: String, titleText: String) = bindState(null, titleText, null, null, null)

/**
 * Recolours the message of the first child, which must be an ErrorStateView or the cast fails.
 */
fun StatusView.bindState(icon: String, title: String, titleColor: ThemeColor) =
    bindState(icon, title).also { ViewColors.setTextColor((getChildAt(0) as ErrorStateView).message, titleColor) }
