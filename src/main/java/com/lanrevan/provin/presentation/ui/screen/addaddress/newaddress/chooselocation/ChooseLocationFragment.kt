/*
 * Lets the user pick a location, either from a map or by searching addresses with the Google
 * Places SDK, for a new address or for editing an existing one. The view model is built from the
 * navigation mode and the current locale. The view gets callbacks that send map picks to the view
 * model's area-locate request, ask Places for autocomplete predictions, and fetch coordinates for
 * a chosen prediction. The search callbacks read lateinit fields that are set only in
 * onViewCreated, so they must not run before it. Results come back through observers and listener
 * objects attached here.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.chooselocation

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.navArgs
import base.AreaLocateObserver
import base.BaseViewModel
import base.LocationObserver
import base.ViewModelFragment
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Address
import kotlinx.parcelize.Parcelize
import localization.Strings as LocalizedStrings
import location.ChooseLocationArgs
import location.ChooseLocationListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import places.PlaceSuccessListener
import places.PredictionsFailureListener
import results.ResultListeners

class ChooseLocationFragment : ViewModelFragment<ChooseLocationViewModel>() {
    companion object {
        /**
         * New holds a source id and Edit holds an optional existing location; being Parcelable
         * lets either travel in the navigation arguments.
         */
        sealed class Mode : Parcelable {
            @Parcelize
            data class New(
                val sourceId: Int,
            ) : Mode()
            @Parcelize
            data class Edit(val location: Address.Location?) : Mode()
        }
    }

    private val navArgs by navArgs<ChooseLocationArgs>()
    override val viewModel: ChooseLocationViewModel by viewModel {
        // Koin passes the navigation mode and the locale to the view model's constructor, in that
        // order.
        parametersOf(navArgs.mode, LocalizedStrings.locale())
    }
    override val baseViewModel: BaseViewModel get() = viewModel

    private lateinit var placesClient: PlacesClient
    /**
     * A fresh token is made on each onViewCreated, and every autocomplete request from that view
     * shares it as one Places session.
     */
    private lateinit var sessionToken: AutocompleteSessionToken

    override fun onCreateRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ChooseLocationView(
            this,
            viewContext(),
            viewModel.mode,
            { viewModel.savedLocation },
            { location ->
                when (location) {
                    // A null location means the map is not ready yet. This callback and the next
                    // differ only in the boolean sent to requestAreaLocate.
                    null -> showMessage(LocalizedStrings.localize("Please wait for the map to load"))
                    else -> viewModel.requestAreaLocate(location, true)
                }
            },
            { location ->
                when (location) {
                    null -> showMessage(LocalizedStrings.localize("Please wait for the map to load"))
                    else -> viewModel.requestAreaLocate(location, false)
                }
            },
            { navigateBack() },
            { query ->
                val request = FindAutocompletePredictionsRequest.builder()
                    .setTypeFilter(TypeFilter.ADDRESS)
                    .setSessionToken(sessionToken)
                    .setQuery(query)
                    .build()

                // The same listener type handles success here and the fetch failure below, but
                // with a different int argument.
                placesClient.findAutocompletePredictions(request)
                    .addOnSuccessListener(ChooseLocationListener(this@ChooseLocationFragment, 0))
                    .addOnFailureListener(PredictionsFailureListener(this@ChooseLocationFragment))
            },
            { predictionId ->
                val placeFields = listOf(Place.Field.ID, Place.Field.LAT_LNG)
                // Only the ID and coordinates are requested, so the returned Place holds just
                // those fields.
                val fetchPlaceRequest = FetchPlaceRequest.newInstance(predictionId, placeFields)

                placesClient.fetchPlace(fetchPlaceRequest)
                    .addOnSuccessListener(PlaceSuccessListener(this@ChooseLocationFragment))
                    .addOnFailureListener(ChooseLocationListener(this@ChooseLocationFragment, 1))
            },
        )

    override fun dismissDialogs() {
        (rootView as ChooseLocationView?)?.apply {
            openSettingDialog?.dismiss()

            // Remove the embedded map so it is not kept after the view goes away
            fragment.childFragmentManager.beginTransaction().also { transaction ->
                transaction.remove(mapFragment)
                // commit schedules the removal rather than running it at once.
                transaction.commit()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFragmentResultListener("on_address_added", ResultListeners.addressAdded())

        // Tying both observers to viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.areaLocateResult.observe(viewLifecycleOwner, AreaLocateObserver(this))
        viewModel.locationResult.observe(viewLifecycleOwner, LocationObserver(this))
        
        val apikey = getString(R.string.google_maps_key)

        sessionToken = AutocompleteSessionToken.newInstance()

        // Places is set up for the whole process, so it is initialized only the first time.
        if (!Places.isInitialized()) {
            Places.initialize(requireContext(), apikey)
        }

        placesClient = Places.createClient(requireContext())
    }
}
