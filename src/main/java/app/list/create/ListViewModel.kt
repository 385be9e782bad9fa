package app.list.create

import androidx.lifecycle.z_2
import app.model.NewList
import app.ui.state.UiState
import app.ui.state.UiStateViewModel
import com.lanrevan.provin.data.network.repository.ListRepository

internal class ListViewModel(
    val listId: String?
    , val repository: ListRepository
) : UiStateViewModel() {

    val lists = z_2<NewList>()

    init {
        // The screen starts in the Data state, not a loading state.
        uiState = UiState.Data
    }

}
