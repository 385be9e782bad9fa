/*
 * Shows the user's saved addresses and routes each action from the list. The view model is created
 * through Koin with the current language and supplies an address list state that ListStateObserver
 * renders; a retry or an on_address_added result reloads the list. Tapping new address opens
 * choose location in New mode, tapping an address opens it for editing, and remove opens a
 * confirmation dialog whose confirm asks the view model to delete it. Analytics events are sent
 * for address selection and delete taps.
 */
package com.lanrevan.provin.presentation.ui.screen.addresses

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import com.lanrevan.nzcodebase.extenstions.simpleClassName
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.NewAddressFragment
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.chooselocation.ChooseLocationFragment
import com.lanrevan.provin.presentation.ui.screen.addresses.sub.RemoveDialog
import localization.Strings as LocalizedStrings
import eb.BaseFragment
import eb.BaseViewModel
import eb.ListStateObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ub.NavigateToChooseLocation
import ub.NavigateToNewAddress
import ub.OnRemoveDialogDismissListener

class AddressesFragment : BaseFragment() {
    /**
     * Koin passes the current language as the view model's parameter when the view model is first
     * created.
     */
    private val viewModel: AddressesViewModel by viewModel {
        parametersOf(LocalizedStrings.currentLanguage())
    }
    private var removeDialog: RemoveDialog? = null

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreateRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return AddressesView(
            context = requireContext(),
            width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val metrics = DisplayMetrics()
                requireContext().display!!.getRealMetrics(metrics)
                metrics.widthPixels
            } else {
                val metrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                metrics.widthPixels
            },
            localizationManager = localizationManager,
            onNewAddressClickListener = {
                navigate(NavigateToChooseLocation(ChooseLocationFragment.Companion.Mode.New(R.id.addressesFragment)))
            },
            onAddressClickListener = { address ->
                navigate(NavigateToNewAddress(NewAddressFragment.Companion.Mode.Edit(R.id.addressesFragment, address)))
                analytics.addressAnalytics
                        .addressSelected(address.id)
            },
            onRemoveClickListener = { address ->
                Log.d(simpleClassName(this), "onRemoveClickListener -> address: $address")
                if (removeDialog == null) {
                    // While removeDialog is non-null, later remove taps create no new dialog, so a
                    // confirm deletes the address from the tap that created it. The dismiss
                    // listener is given this fragment. The delete analytics event below is sent on
                    // every tap, even when no dialog is shown.
                    removeDialog = RemoveDialog(
                        context = requireContext(),
                        localizationManager = localizationManager,
                        title = LocalizedStrings.localize("Delete Shipping Address?"),
                        message = LocalizedStrings.localize("Are you sure you want to delete your shipping address?"),
                        onConfirmListener = { viewModel.requestRemoveAddress(address) }
                    ).also {
                        it.setOnDismissListener(OnRemoveDialogDismissListener(this@AddressesFragment))
                    }
                    removeDialog?.show()
                }

                analytics.track(
                        Analytics.EventKey(Analytics.Name.ADDRESS, Analytics.ParamType.ACTION),
                        Analytics.Entity.ADDRESS,
                        hashMapOf(
                                "address_id" to address.id.toString()
                        ),
                        Analytics.From.NoPage.source,
                        Analytics.Action.DELETE_ADDRESS
                )
            },
            onRetry = { viewModel.requestAddresses() }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so the observer detaches when the view is destroyed and is
        // attached again when the view is recreated.
        viewModel.addresses.observe(viewLifecycleOwner, ListStateObserver(this))

        // Any Address under this key reloads the whole list; the parcel is only checked for
        // presence, and its contents are not used.
        setFragmentResultListener("on_address_added") { _, bundle ->
            bundle.getParcelable<Address>("on_address_added")?.let {
                viewModel.requestAddresses()
            }
        }
    }
}
