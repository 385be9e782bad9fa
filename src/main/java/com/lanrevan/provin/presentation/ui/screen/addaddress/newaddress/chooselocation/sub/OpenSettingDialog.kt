/*
 * Dialog that explains why location permission is needed and offers a single button that opens
 * this app's page in the system settings.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.chooselocation.sub

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import localization.Strings as LocalizedStrings
import app.language2.LanguageManager as LocalizationManager
import yd.ActionDialog

class OpenSettingDialog(context: Context, localizationManager: LocalizationManager) :
    ActionDialog(context, localizationManager) {
    init {
        titleView.text = LocalizedStrings.localize("Location Permission Required")
        messageView.visibility = View.VISIBLE
        messageView.text =
            LocalizedStrings.localize("We need permission to locate your location")
        addButton(
            LocalizedStrings.localize("Open application settings")
        ) {
            // The package: URI built from the context's package name points the settings screen at
            // this app's own details page rather than the general settings list.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri: Uri = Uri.parse("package:${context.packageName}")
            intent.data = uri
            context.startActivity(intent)
        }

    }
}
