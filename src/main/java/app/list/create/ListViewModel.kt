/*
 * Sets the Data UI state as soon as it is constructed, and exposes lists as a LiveData of NewList
 * for observers.
 */
package app.list.create

import androidx.lifecycle.MutableLiveData
import app.model.NewList
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.data.network.repository.ListRepository

class ListViewModel(
    val listId: String?
    , val repository: ListRepository
) : UiStateViewModel() {

    val lists = MutableLiveData<NewList>()

    init {
        setUiState(UiState.Data)
    }

}
