/*
 * Runs the startup sync and copies its results into the session store: free-shipping and upload
 * limits, the profile, and the country to use. A default country is chosen from the synced list
 * and exposed through selectedCountry for the splash fragment, while the full list is published in
 * countries. UI state moves from Loading to Data or Empty, and any other result starts the sync
 * again.
 */
package com.lanrevan.provin.presentation.ui.screen.splashscreen

import android.annotation.SuppressLint
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.repository.SyncRepository
import kotlinx.coroutines.launch
import app.language2.LanguageManager
import app.model.Sync
import app.result.ApiResult
import app.prefs.SessionStore
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

@SuppressLint("CustomSplashScreen")
class SplashScreenViewModel(
    val settingRepository: SessionStore,
    private val syncRepository: SyncRepository,
    val localizationManager: LanguageManager,
    val analytics: Analytics,
) : StateNavigationViewModel() {

    data class LanguagePreference(
        val language: LanguageManager.Language,
        val isDefaultDirectionChanged: Boolean
    )

    val languagePreference = MutableLiveData<LanguagePreference>()

    init {
        /**
         * The sync starts as soon as the view model is built, before any screen asks for it.
         */
        viewModelScope.launch { requestSync() }
    }

    var selectedCountry: Country? = null

    private val mutableCountries = MutableLiveData<List<Country>>()
    val countries: MutableLiveData<List<Country>> = mutableCountries

    /**
     * Takes the first language offered; first() throws if the list is empty.
     */
    var currentLanguage = localizationManager.getLanguages().first()

    private suspend fun requestSync() {
        setUiState(UiState.Loading)
        val syncApiResult = syncRepository.sync()
        if (syncApiResult is ApiResult.Success<Sync>) {
            val sync = syncApiResult.model

            // Only non-null values overwrite what the store already holds.
            sync.freeShipping?.let {
                settingRepository.setFreeShippingUnlock(it)
            }
            sync.maxUploadSize?.let {
                settingRepository.setUploadMaxSize(it)
            }

            if (sync.countries.isNotEmpty()) {
                // Prefers the entry flagged isDefault, else the first: for [A, B(default)] it is
                // B, and for [A, B] it is A.
                val defCountry = sync.countries.firstOrNull { it.isDefault } ?: sync.countries.first()
                selectedCountry = defCountry
                sync.profile?.let {
                    settingRepository.saveProfile(it)
                    analytics.profileScope.start(viewModelScope)
                }
                val currentSaved = settingRepository.getCountry()
                if (currentSaved != null) {
                    // A saved country is replaced by the synced entry with the same currency, so
                    // the stored choice survives a sync with fresh data. With no match, the
                    // default country replaces it.
                    val newCountry = sync.countries.firstOrNull {
                        it.currency == currentSaved.currency
                    }
                    settingRepository.saveCountry(newCountry ?: defCountry)
                } else
                    settingRepository.saveCountry(defCountry)
                mutableCountries.setValue(sync.countries)
                setUiState(UiState.Data)
            } else {
                setUiState(UiState.Empty)
            }

        } else if (syncApiResult is ApiResult.Empty) {
            setUiState(UiState.Empty)
        } else {
            // Retry on failure
            viewModelScope.launch { requestSync() }
        }
    }

}
