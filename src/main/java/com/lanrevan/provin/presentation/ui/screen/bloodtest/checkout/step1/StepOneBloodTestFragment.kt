/*
 * Runs the first checkout step of a blood test order, where the user picks a shipping address. The
 * view model's address list feeds the view's adapter. The view's callbacks open add, edit or
 * delete dialogs, record the tapped address, or move to step two with the selected address. The
 * two nullable dialog fields act as guards so repeated taps don't stack dialogs. A fragment result
 * under "on_address_added" triggers a reload of the list.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.checkout.step1

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.addaddress.addresses.AddressesViewModel
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.NewAddressBottomSheetDialogFragment
import dialog.DeleteAddressDialog
import localization.localized
import common.userId
import app.navigation.ActionToStepTwoBloodTest
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.ui.state.StateNavigationViewModel
import toast.ToastManager

class StepOneBloodTestFragment : BaseFragmentVMState() {

    /**
     * Non-null while a delete confirmation is open. Its dismiss listener and onDestroy reset it to
     * null.
     */
    private var deleteAddressDialog: DeleteAddressDialog? = null

    /**
     * Holds the open add or edit sheet. Both onAddAddress and onAddressEdit open a new sheet only
     * while this is null.
     */
    private var newAddressDialog: NewAddressBottomSheetDialogFragment? = null

    /**
     * The view model is built with the current user's id as its Koin parameter.
     */
    override val viewModel by viewModel<AddressesViewModel> { parametersOf(userId()) }

    override val viewState: StateNavigationViewModel
        get() = viewModel

    /**
     * Clearing newAddressDialog here lets the add and edit callbacks open a sheet again. If it
     * stayed set, every later tap on add or edit would be ignored.
     */
    override fun onSheetDismissed() {
        loginDialog = null
        newAddressDialog = null
    }

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // On API 30 and above the width comes from the context's display via getRealMetrics. Older
        // versions use the deprecated defaultDisplay metrics. Only widthPixels is passed to the
        // view.
        val screenWidth = if (Build.VERSION.SDK_INT >= 30) {
            DisplayMetrics().let {
                requireContext().display!!.getRealMetrics(it)
                it.widthPixels
            }
        } else {

            DisplayMetrics().let {
                @Suppress("DEPRECATION")
                requireActivity().windowManager.defaultDisplay.getMetrics(it)
                it.widthPixels
            }
        }

        // onCheckout navigates only when selectedAddress is set, which onAddressClick does.
        // Otherwise it shows an error toast through toastManager.
        return StepOneBloodTestView(
            context = requireContext(),
            width = screenWidth,
            localizationManager = remoteConfig,
            onAddAddress = {
                if (newAddressDialog == null) {
                    val addressDialog = NewAddressBottomSheetDialogFragment
                        .newInstance(NewAddressBottomSheetDialogFragment.Companion.Mode.New, false)
                        .apply { newAddressDialog = this }
                    addressDialog.show(childFragmentManager, null)
                }
            },
            onAddressEdit = { address ->
                if (newAddressDialog == null) {
                    val bottomSheetFragment = NewAddressBottomSheetDialogFragment
                        .newInstance(NewAddressBottomSheetDialogFragment.Companion.Mode.Edit(address), false)
                        .apply { newAddressDialog = this }
                    bottomSheetFragment.show(childFragmentManager, null)
                }
            },
            onAddressDelete = { address ->
                Log.d(logTag, "onRemoveClickListener -> address: $address")
                if (deleteAddressDialog == null) {
                    DeleteAddressDialog(
                        context = requireContext(),
                        title = "Delete Shipping Address?".localized(),
                        message = "Are you sure you want to delete your shipping address?".localized(),
                        onConfirm = { viewModel.requestRemoveAddress(address) },
                    ).also {
                        // The listener is attached before show, so the field clears however the
                        // dialog closes.
                        it.setOnDismissListener { deleteAddressDialog = null }
                        deleteAddressDialog = it
                        it.show()
                    }
                }
            },
            onAddressClick = { address -> viewModel.selectedAddress = address },
            onCheckout = {

                viewModel.selectedAddress?.let { address ->
                    navigate(ActionToStepTwoBloodTest(address))
                } ?: toastManager.showError("Please select a address.".localized())
            },
            retryAction = { viewModel.requestAddress() },
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // Closes any open confirmation dialog as the fragment is destroyed, then drops the
        // reference.
        deleteAddressDialog?.dismiss()
        deleteAddressDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onCheckout's error toast uses this toastManager, so it must be assigned here before the
        // user can tap checkout.
        this.toastManager = ToastManager(requireActivity())

        // The list is observed with viewLifecycleOwner. The nullable cast skips the update when
        // rootView is not a StepOneBloodTestView.
        viewModel.addresses.observe(viewLifecycleOwner) { list ->

            (rootView as StepOneBloodTestView?)?.addressAdapter?.setItems(list)
        }

        // Any non-null string stored under the "on_address_added" key in the result bundle
        // triggers a fresh address request. Its value is not read.
        this.setFragmentResultListener("on_address_added") { _, bundle ->
            when {
                bundle.getString("on_address_added") != null -> {
                    viewModel.requestAddress()
                }
            }
        }
    }
}
