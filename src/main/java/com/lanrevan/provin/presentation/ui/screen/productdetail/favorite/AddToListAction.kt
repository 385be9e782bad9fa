/*
 * Function object that asks the dialog's view model to add the dialog's SKU to the given list id.
 */
package com.lanrevan.provin.presentation.ui.screen.productdetail.favorite

class AddToListAction(private val dialog: AddFavoriteListDialog) : (Int) -> Unit {
    override fun invoke(listId: Int) {
        dialog.viewModel.requestAddItem(dialog.skuId, listId)
    }
}
