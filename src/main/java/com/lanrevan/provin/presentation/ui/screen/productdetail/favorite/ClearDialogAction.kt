package com.lanrevan.provin.presentation.ui.screen.productdetail.favorite

/**
 * Function object that drops the dialog's reference to its nested new-list dialog.
 */
class ClearDialogAction(private val dialog: AddFavoriteListDialog): () -> Unit {

    override fun invoke() {
        dialog.bottomSheetDialog = null
    }
}
