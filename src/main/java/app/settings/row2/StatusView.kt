/*
 * Every bindState call ends in the same full form, and the three-text overload simply forwards
 * with no button text and no action.
 */
package app.settings.row2

import android.content.Context
import android.widget.FrameLayout
import app.ui.card.ErrorStateView
import ui.listeners.FrameParams
import java.io.File

/**
 * The empty-state view of a state screen; shown when a screen has nothing to list.
 */
class StatusView(context: Context) : FrameLayout(context) {

    // An image, a title, a text and a button when one is shown (ErrorStateView's message layout).
    fun bindState(image: File?, title: String, subtitle: String?, buttonText: String?,
                  buttonAction: (() -> Unit)?, showButton: Boolean = true) {
        // Each bind replaces whatever was shown before, so repeated calls never stack
        // ErrorStateViews.
        removeAllViews()
        addView(ErrorStateView(context).apply {
            // A null subtitle becomes empty text. When showButton is false the button text is
            // passed as null, while buttonAction is still passed along.
            showMessage(image, title, subtitle ?: "", buttonText.takeIf { showButton }, buttonAction)
        }, FrameParams.MATCH_PARENT)
    }

    /** An image, a title and a message, with no button. */
    fun bindState(image: File?, title: String, message: String) = bindState(image, title, message, null, null)
}
