/*
 * Function object that, when invoked, passes the dialog's callbackValue to the dialog's callback.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite.more

import moresheet.MoreBottomSheetDialog

class MoreBottomSheetDialogItemAction(private val owner: MoreBottomSheetDialog) : () -> Unit {
    override fun invoke() {
        owner.callback(owner.callbackValue)
    }
}
