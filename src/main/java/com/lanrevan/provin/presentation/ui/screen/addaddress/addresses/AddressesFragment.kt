/*
 * Shows the user's saved addresses in an AddressesView and wires up its callbacks. Adding an
 * address or tapping one opens a bottom sheet in new or edit mode. The edit callback logs a delete
 * event and asks for confirmation before AddressesViewModel removes the address. The view model is
 * built for the current user id, and its observed list refills the adapter and toggles the header.
 * A fragment result named on_address_added triggers a reload, and the sheet and dialog fields stop
 * duplicates from opening.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.addresses

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import com.lanrevan.nzcodebase.extenstions.tag
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.NewAddressBottomSheetDialogFragment
import localization.Strings.translate
import common.userId
import dialog.DeleteAddressDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.ui.state.StateNavigationViewModel

class AddressesFragment :
    BaseFragmentVMState() {
    /**
     * The current user id is handed to Koin as a parameter for building this view model.
     */
    override val viewModel: AddressesViewModel by viewModel {
        parametersOf(userId())
    }
    private var dialog: DeleteAddressDialog? = null
    private var addressSheet: NewAddressBottomSheetDialogFragment? = null

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Gives the base class this same view model as its state and navigation source.
     */
    override val viewState: StateNavigationViewModel get() {
        return viewModel
    }

    /**
     * Clearing addressSheet lets onAddClick and onItemClick open a new sheet after the previous
     * one closes.
     */
    override fun onSheetDismissed() {
        loginDialog = null
        addressSheet = null
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Screen width in pixels for the view. On API 30 and later it comes from the context
        // display's real metrics, and on older versions from the window manager's default display.
        val displayWidth =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val outMetrics = DisplayMetrics()
                // The non-null assertion throws if the context has no associated display.
                requireContext().display!!.getRealMetrics(outMetrics)
                outMetrics.widthPixels
            } else {
                val dm = DisplayMetrics()
                requireActivity().windowManager.defaultDisplay.getMetrics(dm)
                dm.widthPixels
            }
        return AddressesView(
            requireContext(),
            remoteConfig,
            displayWidth,
            onAddClick = {
                if (addressSheet == null) {
                    // The null check means only one sheet is open at a time, so taps made while a
                    // sheet is showing are ignored.
                    addressSheet =
                        NewAddressBottomSheetDialogFragment.newInstance(
                            NewAddressBottomSheetDialogFragment.Companion.Mode.New,
                            false,
                        )
                    addressSheet?.show(childFragmentManager, null)
                }
            },
            onItemClick = { address ->
                if (addressSheet == null) {
                    // Edit mode carries the tapped address. The analytics call below still runs on
                    // every tap, even when a sheet is already open and no new one is shown.
                    addressSheet =
                        NewAddressBottomSheetDialogFragment.newInstance(
                            NewAddressBottomSheetDialogFragment.Companion.Mode.Edit(address),
                            false,
                        )
                    addressSheet?.show(childFragmentManager, null)
                }
                this@AddressesFragment.analytics.addressTracker
                    .trackAddressEdit(addressId = address.id)
            },
            onItemEdit = { address ->
                Log.d(tag(), "onRemoveClickListener -> address: $address")
                val params = HashMap<String, String>()
                params["address_id"] = address.id.toString()
                this@AddressesFragment.analytics.logEvent(
                    Analytics.Event(Analytics.Name.ADDRESS, Analytics.ParamType.ACTION),
                    Analytics.Entity.ADDRESS,
                    params,
                    Analytics.From.NoPage,
                    Analytics.Action.DELETE_ADDRESS,
                )
                if (dialog == null) {
                    // A dialog is created only when none exists, so repeated taps while it is open
                    // show nothing new, though the delete event above is logged each time.
                    dialog =
                        DeleteAddressDialog(
                            requireContext(),
                            translate("Delete Shipping Address?"),
                            translate("Are you sure you want to delete your shipping address?"),
                        ) {
                            // Removal runs in the view model, whose addresses update then reaches
                            // this fragment's adapter through the observer.
                            viewModel.requestRemoveAddress(address)
                        }.apply {
                            // Allows the dialog to be shown again once it is closed
                            setOnDismissListener { this@AddressesFragment.dialog = null }
                        }
                    dialog?.show()
                }
            },
            onRetryClick = {
                viewModel.requestAddress()
            },
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still open so it is not left showing after the fragment is
        // destroyed.
        dialog?.dismiss()
        dialog = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to the view lifecycle, so updates stop when the view is destroyed.
        // The nullable cast means that if rootView is null, the update is simply skipped.
        viewModel.addresses.observe(viewLifecycleOwner) {
            (rootView as AddressesView?)?.apply {
                adapter.setItems(it)
                // The header shows only when at least one address exists; an empty list hides it.
                header.isVisible = it.isNotEmpty()
            }
        }

        // Any non-null string stored under on_address_added triggers a reload, and the value
        // itself is ignored.
        setFragmentResultListener("on_address_added") { _, b ->
            if (b.getString("on_address_added") != null) {
                viewModel.requestAddress()
            }
        }
    }
}
