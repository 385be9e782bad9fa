/*
 * Gives the NavDirections of the delete-account screen's one action, which leads to the navigator
 * screen; only the companion factory is reachable.
 */
package com.lanrevan.provin.presentation.ui.screen.deleteaccount

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lanrevan.provin.R

class DeleteAccountFragmentDirections private constructor() {
    companion object {
        fun actionDeleteAccountFragmentToNavigatorFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_deleteAccountFragment_to_navigatorFragment)
    }
}
