/*
 * Shows a confirmation dialog with a title and description, plus a delete button that hands its
 * click to onRemoveClickListener.
 */
package com.lanrevan.provin.presentation.ui.screen.addresses.sub

import android.content.Context
import android.view.View
import db.Colors
import localization.Strings as LocalizedStrings
import app.language2.LanguageManager as LocalizationManager
import tf.Action
import yd.BaseDialog

class RemoveDialog(
    context: Context,
    localizationManager: LocalizationManager,
    dialogTitle: String,
    description: String,
    showCancel: Boolean = false,
    onRemoveClickListener: Action<Unit>
) : BaseDialog(context, localizationManager) {

    init {
        titleView.text = dialogTitle
        descriptionView.visibility = View.VISIBLE
        descriptionView.text = description

        // Cancel is optional and off by default; when shown it only dismisses, with no callback to
        // the caller.
        if (showCancel)
            addTextButton(LocalizedStrings.translate("Cancel"), Colors.secondary, Colors.primary) { dismiss() }

        addButton(LocalizedStrings.translate("Delete"), Colors.danger, onClick = onRemoveClickListener)
    }
}
