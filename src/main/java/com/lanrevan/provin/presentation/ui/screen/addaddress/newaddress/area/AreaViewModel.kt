/*
 * Keeps the area list in LiveData and, on construction, starts loadArea in a coroutine on
 * viewModelScope, so the work is cancelled when the view model is cleared.
 */
package com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.area

import androidx.lifecycle.MutableLiveData
import app.ui.state.StateNavigationViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.core.entity.Area
import com.lanrevan.provin.data.network.repository.AreaRepository
import kotlinx.coroutines.launch

class AreaViewModel(val repository: AreaRepository) : StateNavigationViewModel() {
    val areas = MutableLiveData<List<Area>>()

    /**
     * Loading starts at creation, before any screen observes areas.
     */
    init {
        requestArea()
    }

    private fun requestArea() {
        viewModelScope.launch { loadArea() }
    }
}
