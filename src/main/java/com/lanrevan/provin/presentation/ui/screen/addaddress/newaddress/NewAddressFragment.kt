/*
 * Drives a screen for creating or editing an address. It builds a NewAddressView whose callbacks
 * send area and city picks to dialogs, location edits to navigation, and save requests to the view
 * model. The selected area, sub-area and area-name fields are seeded from the mode in
 * onViewCreated. The area dialog then updates them, and each new area dialog is built from them.
 * An edited location comes back as a fragment result keyed "on_location_edited", which updates the
 * edited address and the view.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.navArgs
import com.google.android.gms.maps.model.LatLng
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.Area
import com.lanrevan.provin.core.entity.Locate
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.AreaDialog
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.chooselocation.ChooseLocationFragment
import localization.Strings as LocalizedStrings
import eb.BaseScreenFragment
import eb.CitiesObserver
import eb.ModeObserver
import kotlinx.parcelize.Parcelize
import ma.PhoneCountryNumber
import ob.AreaObserver
import ob.ChooseLocationRoute
import ob.NewAddressArgs
import ob.NewAddressViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import tb.CitiesDialog

class NewAddressFragment() : BaseScreenFragment() {

    /**
     * The mode comes from navArgs, which is only read when the view model is first created.
     */
    override val viewModel by viewModel<NewAddressViewModel> {
        parametersOf(args.mode, LocalizedStrings.getInstance())
    }

    private val args by navArgs<NewAddressArgs>()

    override fun onCreateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return NewAddressView(
            context = requireContext(),
            localization = localization,
            newAddressArgs = {
                viewModel.mode
            },
            onAreaClick = {
                if (areaDialog == null) {
                    // A dialog is built only while none is open. Its dismiss listener clears
                    // areaDialog, so repeated clicks never stack dialogs and the next click builds
                    // a fresh one.
                    val dialog = AreaDialog()
                    dialog.onAreaClickListener = { area ->
                        (rootView as NewAddressView?)?.setArea(area = area)
                        selectedSubAreaId = area.id
                    }
                    // The parent area chosen in the dialog is kept so that reopening the dialog
                    // starts from it.
                    dialog.onGetAriaSelected = { areaId, areaName ->
                        selectedAreaId = areaId
                        selectedAreaName = areaName
                    }
                    // With no selection yet, the dialog gets -1 for both ids and an empty area
                    // name.
                    dialog.areaId = selectedAreaId ?: -1
                    dialog.subAreaId = selectedSubAreaId ?: -1
                    dialog.subAreaName = selectedAreaName ?: ""
                    dialog.setOnDismissListener {
                        areaDialog = null
                    }
                    areaDialog = dialog
                    areaDialog?.show(
                        childFragmentManager,
                        null
                    )
                }
            },
            onCityClick = { list ->
                showCitiesDialog(list = list)
            },
            onEditLocation = { node ->
                if (viewModel.mode is Mode.Edit) {
                    // In New mode this callback does nothing; only Edit mode navigates to location
                    // editing.
                    navigate(
                        ChooseLocationRoute(
                            mode = ChooseLocationFragment.Companion.Mode.Edit(node)
                        )
                    )
                }
            },
            onInitialLocation = { location ->
                viewModel.requestAreaLocate(location = location)
            },
            onSaveAddress = { address ->
                val phone = address.phone
                val phoneValidator = viewModel.phoneValidator
                // The phone is valid only if it parses and its country code / national number pair is accepted
                val isPhoneValid = try {
                    // The empty region means the number must carry its own country code, for
                    // example a leading "+". A local number fails to parse and counts as invalid.
                    val number = phoneValidator.phoneNumberHelper.phoneNumberUtil.parse(phone, "")
                    val countryNumber = PhoneCountryNumber(number.countryCode, number.nationalNumber.toString())
                    phoneValidator.phoneNumberHelper.isValid(countryNumber)
                } catch (e: Exception) {
                    // Any exception, not only a parse failure, makes the phone invalid and blocks
                    // the save.
                    System.err.println("NumberParseException was thrown: " + e)
                    false
                }
                if (!isPhoneValid) {
                    viewModel.showError(LocalizedStrings.localize("Please enter correct phone."))
                } else {
                    // Edits are tracked by id, while new addresses log a generic ADDRESS event
                    // whose address_id parameter carries the id as text.
                    if (viewModel.mode is Mode.Edit) {
                        analytics.address.trackEditAddress(id = address.id)
                        viewModel.requestEditAddress(address = address)
                    } else {
                        val params = HashMap<String, String>()
                        params["address_id"] = address.id.toString()
                        analytics.logEvent(
                            Analytics.Event(Analytics.Name.ADDRESS, Analytics.ParamType.ACTION),
                            Analytics.Entity.ADDRESS,
                            params,
                            Analytics.From.NoPage,
                            Analytics.Action.ADD_ADDRESS
                        )
                        viewModel.requestNewAddress(address = address)
                    }
                }
            },
            showError = { message ->
                errorHandler.showError(message = message)
            },
            fragment = this
        )
    }

    /**
     * Closes the area dialog and removes the map fragment from the child fragment manager of the
     * view's fragment.
     */
    override fun dismissPendingDialogs() {
        areaDialog?.dismiss()
        (rootView as NewAddressView?)?.let {
            it.fragment.childFragmentManager.beginTransaction().remove(it.mapFragment).commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mode = viewModel.mode

        // The mode's area is the sub-area, and its parentId is the area. For example, an Edit
        // address whose area has id 12 and parent 3 gives selectedAreaId 3 and selectedSubAreaId
        // 12. Both are null when the mode has no area.
        selectedAreaId = when (mode) {
            is Mode.New -> mode.possibleArea?.area?.parentId
            is Mode.Edit -> mode.address.area?.parentId
        }

        selectedSubAreaId = when (mode) {
            is Mode.New -> mode.possibleArea?.area?.id
            is Mode.Edit -> mode.address.area?.id
        }

        selectedAreaName = when (mode) {
            is Mode.New -> mode.possibleArea?.area?.name
            is Mode.Edit -> mode.address.area?.name
        }

        // The result must contain "location"; the non-null assertion throws otherwise. In Edit
        // mode the address inside the mode is changed in place and posted again to modeData, so
        // ModeObserver sees the new area, location and sub-area name.
        setFragmentResultListener(requestKey = "on_location_edited") { _, bundle ->
            val location = bundle.getParcelable<Address.Location>("location")!!
            val areaWithSubArea = bundle.getParcelable<Locate>("area")
            val area = areaWithSubArea?.area
            val subArea = areaWithSubArea?.subAreaName
            val addressMode = viewModel.mode
            if (addressMode is Mode.Edit) {
                addressMode.address.area = area
                addressMode.address.location = location
                addressMode.address.subAreaName = subArea
                (viewModel.modeData as MutableLiveData<Mode?>).value = addressMode
            }
            (rootView as NewAddressView?)?.let {
                // The view keeps both the Address.Location and a map LatLng built from it. The
                // street field is replaced only when the result has a street; otherwise the
                // handler returns early and keeps what was typed.
                it.location = location
                it.selectedLatLng = LatLng(location.latitude, location.longitude)
            }
            (rootView as NewAddressView?)?.setArea(area = areaWithSubArea?.area)
            (rootView as NewAddressView?)?.contentView?.streetEditText?.setText(
                areaWithSubArea?.street ?: return@setFragmentResultListener
            )
        }

        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // while the fragment lives on.
        viewModel.areaData.observe(viewLifecycleOwner, AreaObserver(fragment = this))
        viewModel.citiesData.observe(viewLifecycleOwner, CitiesObserver(fragment = this))
        viewModel.modeData.observe(viewLifecycleOwner, ModeObserver(fragment = this))
    }

    /**
     * These fields are written by the dialog callbacks and read when the next area dialog is
     * built.
     */
    var selectedAreaId: Int? = null
    var selectedSubAreaId: Int? = null
    var selectedAreaName: String? = null
    var areaDialog: AreaDialog? = null
    var citiesDialog: CitiesDialog? = null

    /**
     * Each city name becomes an Area whose id is its list index. The entry matching the current
     * city text case-sensitively is marked selected. For example, the list ["A", "B"] with the
     * text "B" gives Area(1, "B") selected.
     */
    fun showCitiesDialog(list: List<String>?) {
        val cities = (rootView as NewAddressView?)?.contentView?.citiesEditText?.text
        if (citiesDialog == null) {
            // A null list leaves citiesDialog null, so the show call below does nothing.
            citiesDialog = if (list != null) {
                val areas = ArrayList<Area>()
                list.forEachIndexed { index, name ->
                    areas.add(Area(index, name, false, null, null))
                    if (cities.equals(name, ignoreCase = false)) {
                        areas[index].selected = true
                    }
                }
                CitiesDialog(
                    areas,
                    { area ->
                        (rootView as NewAddressView?)?.contentView?.citiesEditText?.setText(area.name)
                        // Picking a city writes its name into the field and dismisses the dialog,
                        // and the dismiss listener then clears citiesDialog.
                        citiesDialog?.dismiss()
                    },
                    0
                ).apply {
                    setOnDismissListener {
                        citiesDialog = null
                    }
                }
            } else {
                null
            }
        }
        // Unlike the area dialog, this dialog goes on the parent fragment manager.
        citiesDialog?.show(
            parentFragmentManager,
            null
        )
    }

    companion object {
        /**
         * Mode is Parcelable so it can travel in navigation arguments. New carries the possible
         * area and the starting location, while Edit carries the existing address, which the
         * location result changes in place.
         */
        sealed class Mode : Parcelable {
            @Parcelize
            data class New(
                val sourceId: Int,
                val possibleArea: Locate?,
                val location: Address.Location
            ) : Mode()

            @Parcelize
            data class Edit(
                val sourceId: Int,
                val address: Address
            ) : Mode()
        }
    }
}
