/*
 * Holds an optional list name, a list repository and a name LiveData, and sets its UI state to
 * UiState.Data when it is constructed.
 */
package app.ui.editname

import androidx.lifecycle.MutableLiveData
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.data.network.repository.ListRepository

class NameListViewModel(
	val listName: String?,
	val listRepository: ListRepository
) : UiStateViewModel() {

	val listNameLiveData = MutableLiveData<String>()

	init {
		setUiState(UiState.Data)
	}

}
