package app.ui.empty

import app.settings.row2.StatusView

/**
 * The empty panel with a title alone. The icon is named by resource while the panel draws its
 * image from a file, so none is drawn.
 */
fun StatusView.bindState(icon: String, titleText: String) = bindState(null, titleText, null, null, null)
