package com.lanrevan.provin.presentation.ui.screen.editprofile.password

/** The password sheet's view model, under the name the sheet uses. */
typealias ChangePasswordBottomDialogSheetViewModel = app.ui.password.ChangePasswordViewModel
