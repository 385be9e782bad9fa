/*
 * Shows the first checkout step, where the user picks, adds, edits or deletes a shipping address
 * before continuing. createView builds an AddressSelectionView whose callbacks open the address
 * sheet or the delete dialog and call StepOneViewModel. onViewCreated feeds the view model's
 * address list and calculation results back into the view and the shipping dialog. Continuing
 * either navigates straight to step two or first requests a calculation, whose result opens
 * ChooseShippingDialog, and the chosen shipping action is carried into the navigation. Sheet and
 * dialog fields are cleared on dismissal so each can be opened again.
 */
package com.lanrevan.provin.presentation.ui.screen.checkout.step1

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
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.NewAddressBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.screen.checkout.step1.sub.ChooseShippingDialog
import dialog.DeleteAddressDialog
import app.model.Calculate
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.state.StateNavigationViewModel
import app.checkout.step1.ActionStepOneToStepTwo
import app.checkout.step1.AddressSelectionView
import toast.ToastManager
import localization.localized

class StepOneFragment : BaseFragmentVMState() {

    override val viewModel by viewModel<StepOneViewModel>()

    override val viewState: StateNavigationViewModel get() = viewModel

    /**
     * Non-null while an address sheet is open; each opener checks it so repeated taps cannot stack
     * sheets, and onSheetDismissed clears it.
     */
    private var newAddressDialog: NewAddressBottomSheetDialogFragment? = null
    /**
     * The same guard for the delete confirmation, cleared by its dismiss listener.
     */
    private var deleteDialog: DeleteAddressDialog? = null

    override fun onSheetDismissed() {
        loginDialog = null
        newAddressDialog = null
    }
    
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Full screen width in pixels, passed to the view; API 30 and later read it from the
        // context's display, older versions from the window manager's default display.
        val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val displayMetrics = DisplayMetrics()
            requireContext().display!!.getRealMetrics(displayMetrics)
            displayMetrics.widthPixels
        } else {
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }
        return AddressSelectionView(
            requireContext(),
            width,
            remoteConfig,
            onAddAddress = {
                if (newAddressDialog == null) {
                    newAddressDialog = NewAddressBottomSheetDialogFragment.newInstance(
                        NewAddressBottomSheetDialogFragment.Companion.Mode.New, false
                    ).also {
                        it.show(childFragmentManager, null)
                    }
                }
            },
            onAddressEdit = { address ->
                if (newAddressDialog == null) {
                    newAddressDialog =
                        NewAddressBottomSheetDialogFragment.newInstance(
                            NewAddressBottomSheetDialogFragment.Companion.Mode.Edit(
                                address
                            ), false
                        )
                            .also {
                                it.show(childFragmentManager, null)
                            }
                }
            },
            onAddressRemove = { address ->
                Log.d(logTag, "onRemoveClickListener -> address: $address")
                if (deleteDialog == null) {
                    deleteDialog = DeleteAddressDialog(
                        requireContext(),
                        title = "Delete Shipping Address?".localized(),
                        message = "Are you sure you want to delete your shipping address?".localized(),
                        onConfirm = {
                            viewModel.requestRemoveAddress(address)
                        }
                    ).apply {
                        setOnDismissListener { deleteDialog = null }
                        show()
                    }
                }
            },
            onAddressSelect = { address -> viewModel.selectedAddress = address },
            onContinue = {
                val addr = viewModel.selectedAddress
                if (addr == null) {
                    toastManager.showError("Please select a address.".localized())
                } else if (addr.selected == null && addr.area == null) {
                    // An address with neither selected nor area set is reopened in the edit sheet
                    // with the second argument true, instead of proceeding.
                    if (newAddressDialog == null) {
                        newAddressDialog =
                            NewAddressBottomSheetDialogFragment.newInstance(
                                NewAddressBottomSheetDialogFragment.Companion.Mode.Edit(addr),
                                true
                            )
                                .also {
                                    it.show(childFragmentManager, null)
                                }
                    }
                } else if (viewModel.selectedAddress?.area != null && viewModel.selectedAddress?.premiumShipping != null) {
                    // When both area and premiumShipping are present, navigation waits for the
                    // calculation, whose result reaches showDialog through the calculateResult
                    // observer. For example, an address with area set but premiumShipping null
                    // skips this branch and goes straight to step two with no shipping action.
                    viewModel.requestCalculate()
                } else {
                    navigate(ActionStepOneToStepTwo(addr, null))
                }
            },
            retryAction = {
                viewModel.requestAddress()
            }
        )
    }

    /**
     * Builds the shipping choice dialog for a calculation result, starting from the currently
     * stored action. Picking an option stores it as the view model's shippingAction and navigates
     * to step two with the calculation's address.
     */
    private fun showDialog(fragment: StepOneFragment, calculate: Calculate) {
        val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val displayMetrics = DisplayMetrics()
            fragment.requireContext().display!!.getRealMetrics(displayMetrics)
            displayMetrics.widthPixels
        } else {
            val displayMetrics = DisplayMetrics()
            fragment.requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.widthPixels
        }
        val dialog = ChooseShippingDialog(
            fragment.requireContext(),
            width,
            fragment.viewModel.settingRepository.getCountry(),
            calculate,
            fragment.viewModel.shippingAction
        ) {
            fragment.viewModel.shippingAction = it
            fragment.navigate(
                ActionStepOneToStepTwo(
                    calculate.address,
                    fragment.viewModel.shippingAction
                )
            )
        }
        dialog.setOnDismissListener { }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the delete dialog from outliving the fragment.
        deleteDialog?.dismiss()
        deleteDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before any callback or observer can show an error through it.
        toastManager = ToastManager(requireActivity())
        viewModel.addresses.observe(viewLifecycleOwner) { list ->
            (rootView as AddressSelectionView?)
                ?.addressAdapter
                ?.setItems(list)
        }
        // LiveData delivers its current value when the view becomes active, so a calculation
        // already held reopens the dialog when the view is recreated.
        viewModel.calculateResult.observe(viewLifecycleOwner) { calculate ->
            showDialog(this, calculate)
        }

        // The sheet reports a saved address under this key; the list is reloaded only when the
        // bundle carries a string under the same key.
        setFragmentResultListener("on_address_added") { _, bundle ->
            if (bundle.getString("on_address_added") != null) {
                viewModel.requestAddress()
            }
        }

        // Reopens the shipping choice with the last calculation and does nothing if none has been
        // received.
        setFragmentResultListener("on_change_shiping_method") { _, _ ->
            viewModel.calculateResult.value?.let {
                showDialog(this@StepOneFragment, it)
            }
        }
    }

    companion object

}
