/*
 * Builds the edit-profile screen as a ProfileScreen view whose rows open bottom sheets for name,
 * phone and password, or navigate to account deletion. Each sheet is kept in a nullable field, so
 * tapping a row again while its sheet is open does nothing, and onSheetDismissed clears all three
 * fields so any sheet can be opened again. Profile data flows from the view model's LiveData into
 * the screen's fields once the view exists. Edited names and phone numbers come back through
 * onNameSelected and the phone sheet's callback and are written straight into the view.
 */
package com.lanrevan.provin.presentation.ui.screen.editprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.ActionOnlyNavDirections
import com.lanrevan.provin.R
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.editprofile.name.EditNameBottomDialogSheetFragment
import com.lanrevan.provin.presentation.ui.screen.editprofile.password.ChangePasswordBottomDialogSheetDialogFragment
import com.lanrevan.provin.presentation.ui.screen.editprofile.phone.EditPhoneBottomDialogSheetFragment
import app.ui.editname.NameSelectionListener
import localization.Strings
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.ui.state.NavigationViewModel
import app.ui.state.StateNavigationViewModel
import app.ui.listeners.ProfileScreen

class EditProfileFragment :
    BaseFragmentVMState(),
    NameSelectionListener {

    /**
     * Strings.appName() is passed in as the view model's token, which the view model shows as the
     * toast text on a network error.
     */
    override val viewModel: EditProfileViewModel by viewModel { parametersOf(Strings.appName()) }

    /**
     * Each field is non-null only while its sheet is open from this screen, and the null check in
     * the matching action depends on that.
     */
    private var nameDialog: EditNameBottomDialogSheetFragment? = null
    private var phoneDialog: EditPhoneBottomDialogSheetFragment? = null
    private var passwordDialog: ChangePasswordBottomDialogSheetDialogFragment? = null

    /**
     * Clears every reference whichever sheet closed, so a dismissal never leaves a stale field
     * that blocks its row.
     */
    override fun onSheetDismissed() {
        nameDialog = null
        phoneDialog = null
        passwordDialog = null
    }

    override fun createView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ProfileScreen(
        requireContext(), remoteConfig,
        nameAction = {
            if (nameDialog == null) {
                nameDialog = EditNameBottomDialogSheetFragment()
                nameDialog?.show(childFragmentManager, null)
            }
        },
        mobileAction = {
            if (phoneDialog == null) {
                phoneDialog = EditPhoneBottomDialogSheetFragment().apply {
                    // The phone sheet hands the new number back here, and it goes straight into
                    // the screen without reloading the profile.
                    callback = {
                        (this@EditProfileFragment.rootView as ProfileScreen?)?.setMobile(it)
                    }
                }
                phoneDialog?.show(childFragmentManager, null)
            }
        },
        passwordAction = {
            if (passwordDialog == null) {
                passwordDialog = ChangePasswordBottomDialogSheetDialogFragment()
                passwordDialog?.show(childFragmentManager, null)
            }
        },
        deleteAction = {
            navigate(ActionOnlyNavDirections(R.id.action_editProfileFragment_to_deleteAccountFragment))
        },
        retryAction = {

        }
    )

    /**
     * The cast yields null when rootView is unset, so the name update is then skipped.
     */
    override fun onNameSelected(newName: String) {
        (rootView as ProfileScreen?)?.setName(newName)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.profile.observe(viewLifecycleOwner) {
            (rootView as ProfileScreen?)?.apply {
                // A null profile or a missing field shows the translated "Not Set" text; for
                // example, a null profile sets all three rows to it.
                nameField.setValue(it?.name ?: Strings.translate("Not Set"))
                mobileField.setValue(it?.phone ?: Strings.translate("Not Set"))
                // Only the hasPassword flag is read here, choosing between a fixed mask and the
                // placeholder.
                passwordField.setValue(if (it?.hasPassword == true) "********" else Strings.translate("Not Set"))
            }
            // setMobile runs only when a phone number exists, on top of setting the mobile field's
            // value.
            it?.phone?.let {
                (rootView as ProfileScreen?)?.setMobile(it)
            }
        }
    }

    /**
     * Exposes the same view model instance under the base state and navigation type.
     */
    override val viewState: StateNavigationViewModel get() = viewModel
}
