/*
 * Shows an address form in a bottom sheet, either to create a new address or to edit one passed in
 * through Mode. newInstance sets the mode and the name-error flag, and onCreate and
 * onSaveInstanceState carry them across recreation. onViewCreated then presets the phone field's
 * country. createContentView wires the form's callbacks: the area, city, country and phone-code
 * pickers open as child dialogs kept in nullable fields, and each pick is written back into the
 * form view and the view model. Submitting launches an edit or create request, whose outcome
 * arrives through addressAdded, which AddressAddedObserver watches.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress

import address.listeners.AddressAddedObserver
import address.listeners.NewAddressBottomSheetDialogViewModel
import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.PhoneDigitRepository
import app.countrycode.CountryCodeDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragment.BottomSheetStateListener
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialogFragmentState
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.AreaDialog
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.city.SearchCityDialog
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area.country.SearchCountryDhlDialog
import com.onesignal.OneSignal
import java.util.Locale
import kotlinx.parcelize.Parcelize
import org.koin.android.ext.android.inject
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import localization.Strings

class NewAddressBottomSheetDialogFragment :
    BaseBottomSheetDialogFragmentState<NewAddressBottomSheetDialogView, NewAddressBottomSheetDialogViewModel>(),
    BottomSheetStateListener {

    /**
     * The sheet takes the full height of its parent.
     */
    override fun getSheetHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * The values are set as plain properties rather than fragment arguments, so only
         * onSaveInstanceState keeps them when the fragment is recreated.
         */
        fun newInstance(mode: Mode, showNameError: Boolean): NewAddressBottomSheetDialogFragment =
            NewAddressBottomSheetDialogFragment().apply {
                this.mode = mode
                this.showNameError = showNameError
            }

        /**
         * Mode is Parcelable so that it can be stored under the "mode" key of the saved-state
         * bundle.
         */
        sealed class Mode : Parcelable {
            @Parcelize
            data class Edit(val address: Address) : Mode()

            @Parcelize
            object New : Mode()
        }
    }

    override val viewModel: NewAddressBottomSheetDialogViewModel by viewModel()

    /**
     * Splits and normalizes phone numbers.
     */
    private val dhlRepository: PhoneDigitRepository by inject()
    /**
     * While a picker field is non-null, tapping its form control returns that dialog without
     * showing another one.
     */
    private var countryDialog: SearchCountryDhlDialog? = null
    private var areaDialog: AreaDialog? = null
    private var cityDialog: SearchCityDialog? = null
    private var phoneCodeDialog: CountryCodeDialog? = null
    /**
     * cityId, areaId and areaName hold the last area picks and seed the next AreaDialog built.
     */
    private var cityId: Int? = null
    private var areaId: Int? = null
    private var areaName: String? = null
    private val analytics by inject<Analytics>()

    /**
     * Clearing these references lets the next tap build fresh city and country dialogs.
     */
    override fun onSheetDismissed() {
        cityDialog = null
        countryDialog = null
    }

    /**
     * The cast assumes the base class builds a BottomSheetDialog and fails at runtime otherwise.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState)
            .also { BaseBottomSheetDialogFragment.attachShowListener(this, it as BottomSheetDialog) }

    var mode: Mode = Mode.New
    var showNameError = false

    // A sheet rebuilt after a rotation or a process restart gets the no-argument constructor, so
    // the mode and the name flag come back from the saved state.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "mode" key yields null, so the mode set by newInstance stays in place.
        savedInstanceState?.getParcelable<Mode>("mode")?.let { mode = it }
        // getBoolean falls back to false if the key is absent from a non-null bundle.
        savedInstanceState?.let { showNameError = it.getBoolean("show_name_error") }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate.
        outState.putParcelable("mode", mode)
        outState.putBoolean("show_name_error", showNameError)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is restored after recreation, so the toast shows again each time the view is
        // rebuilt.
        if (showNameError) {
            showToast(Strings.of("Please please enter recieiver full name"))
        }
        viewModel.addressAdded.observe(viewLifecycleOwner, AddressAddedObserver(this))

        // In Edit mode the stored phone is split, and a parsed code "44" matches an entry whose
        // dialCode is "+44". If splitting returns null, no entry matches, or the codes are not
        // loaded yet, the field is left unchanged. The number is only filled in together with its
        // country.
        when (val mode = mode) {
            is Mode.Edit -> dhlRepository.splitPhone(mode.address.phone)?.let {
                val countryCode =
                    viewModel.countryCodes.value?.firstOrNull { code -> code.dialCode == "+" + it.code }
                if (countryCode != null) {
                    contentView?.let { view -> view.contentView2.provinPhoneEditText.setCountry(countryCode) }
                    contentView?.let { view -> view.contentView2.provinPhoneEditText.setPhoneNumber(it.number) }
                }
            }

            // In New mode only the country is preset, by matching the store's country code against
            // each entry's code. No number is filled in.
            Mode.New -> {
                val countryCode =
                    viewModel.countryCodes.value?.firstOrNull {
                        it.code == viewModel.countryStore.getCountry()?.code.toString()
                    }
                if (countryCode != null) {
                    contentView?.let { view -> view.contentView2.provinPhoneEditText.setCountry(countryCode) }
                }
            }
        }
    }

    /**
     * Only the area dialog is dismissed here.
     */
    override fun onCleanup() {
        areaDialog?.dismiss()
    }

    override fun createContentView(inflater: LayoutInflater): View =
        NewAddressBottomSheetDialogView(
            context = requireContext(),
            onDismiss = { dismiss() },
            initialOutOfKuwait = viewModel.countryStore.getCountry()?.code != "KW".uppercase(
                Locale.ROOT
            ),
            country = viewModel.countryStore.getCountry(),
            modeProvider = { mode },
            applyInsets = showNameError,
            onAreaClick = {
                areaDialog ?: AreaDialog().apply {
                    // A null area name clears the text. The id goes both to the view and to
                    // areaId, which becomes subAreaId on the next build.
                    onAreaSelected = { area ->
                        this@NewAddressBottomSheetDialogFragment.contentView?.contentView2?.areaEditText?.setText(area.name ?: "")
                        this@NewAddressBottomSheetDialogFragment.contentView?.setAreaId(area.id)
                        this@NewAddressBottomSheetDialogFragment.areaId = area.id
                    }
                    // The id from this callback is stored as cityId and later passed back as
                    // initialAreaId.
                    onAreaSelectedWithId = { id, name ->
                        this@NewAddressBottomSheetDialogFragment.cityId = id
                        this@NewAddressBottomSheetDialogFragment.areaName = name
                    }
                    // -1 stands for no earlier pick.
                    initialAreaId = cityId ?: -1
                    subAreaId = areaId ?: -1
                    initialQuery = this@NewAddressBottomSheetDialogFragment.areaName ?: ""
                    // Unlike the city and country pickers, this one clears its own reference when
                    // dismissed.
                    onDismissListener = {
                        areaDialog = null
                    }
                }.apply {
                    // The field is set before show, so a tap that arrives while the dialog is
                    // showing finds it and does nothing.
                    areaDialog = this
                    show(this@NewAddressBottomSheetDialogFragment.childFragmentManager, null)
                }
            },
            onCitiesClick = {
                cityDialog ?: SearchCityDialog().apply {
                    // The city list depends on selectedCountryId, which the country picker sets.
                    countryType = this@NewAddressBottomSheetDialogFragment.viewModel.selectedCountryId
                    onCitySelected = {
                        this@NewAddressBottomSheetDialogFragment.contentView?.contentView2?.citiesEditText?.setText(it.name)
                        this@NewAddressBottomSheetDialogFragment.contentView?.setCityId(it.id)
                    }
                }.apply {
                    cityDialog = this
                    show(this@NewAddressBottomSheetDialogFragment.childFragmentManager, null)
                }
            },
            onFormChanged = {
                it.phone = PhoneDigitRepository.normalizePhone(it.phone)
                OneSignal.User.addSms(it.phone)
                val id = it.id
                if (mode is Mode.Edit) {
                    // By this point the phone has been normalized and passed to OneSignal. The
                    // mode is read when the form is submitted, not when the view was built.
                    analytics.addressTracker.trackAddressEdit(id)
                    // The request runs in the view model's scope, not the view's lifecycle.
                    viewModel.viewModelScope.launch { viewModel.requestEditAddress(it) }
                } else {
                    // The new-address event logs the form's id as "address_id".
                    analytics.logEvent(
                        Analytics.EventKey(Analytics.Name.ADDRESS, Analytics.ParamType.ACTION),
                        Analytics.Entity.ADDRESS,
                        hashMapOf("address_id" to id.toString()),
                        Analytics.From.NoPage,
                        Analytics.Action.ADD_ADDRESS,
                    )
                    viewModel.viewModelScope.launch { viewModel.requestNewAddress(it) }
                }
            },
            onCountryClick = {
                countryDialog ?: SearchCountryDhlDialog().apply {
                    // A pick updates both the view model and the view. It switches the
                    // out-of-country layout whenever the code is not "KW", and shows the country
                    // name.
                    onCountrySelected = { country ->
                        val fragmentViewModel = this@NewAddressBottomSheetDialogFragment.viewModel
                        val fragmentView = this@NewAddressBottomSheetDialogFragment.contentView
                        fragmentViewModel.selectedCountryId = country.id
                        fragmentView?.countryId = country.id

                        val countryCode = country.code
                        fragmentView?.setViewForOutOfKuwait(countryCode != "KW")
                        this@NewAddressBottomSheetDialogFragment.contentView?.contentView2?.countryEditText?.setText(country.name)

                        // if the edit text is fully empty select a country code
                        if (this@NewAddressBottomSheetDialogFragment.contentView?.contentView2?.provinPhoneEditText?.editText?.text?.isEmpty() == true) {
                            // Here the match is by code, not by dialCode, and it only happens when
                            // the phone text is empty, so a number already typed keeps its chosen
                            // code.
                            val countryCodeIso16 =
                                fragmentViewModel.countryCodes.value?.find { it.code == countryCode }

                            if (countryCodeIso16 != null) {
                                this@NewAddressBottomSheetDialogFragment.contentView?.contentView2?.provinPhoneEditText?.setCountry(
                                    countryCodeIso16)
                            }
                        }
                    }
                }.apply {
                    countryDialog = this
                    show(this@NewAddressBottomSheetDialogFragment.childFragmentManager, null)
                }
            },
            onPhoneChanged = {
                val countryCodes = viewModel.countryCodes.value
                if (phoneCodeDialog == null && countryCodes != null) {
                    // The selection callback dismisses this dialog through the field and then
                    // applies the picked country.
                    CountryCodeDialog(countryCodes) {
                        phoneCodeDialog?.dismiss()
                        contentView?.contentView2?.provinPhoneEditText?.setCountry(it)
                    }.apply {
                        // Clearing the field on dismiss lets the next phone tap open a new dialog.
                        // The guard above only blocks a second one while this one is open or while
                        // the codes are unloaded.
                        onDismissListener = { phoneCodeDialog = null }
                        phoneCodeDialog = this
                        show(this@NewAddressBottomSheetDialogFragment.childFragmentManager, null)
                    }
                }
            },
            validatorUtils = dhlRepository,
            retryAction = {
            },
        )
}
