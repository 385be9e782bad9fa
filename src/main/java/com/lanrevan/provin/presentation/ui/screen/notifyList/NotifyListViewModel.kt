/*
 * Holds the notify-me list and cart badge count for the list screen. Construction starts loading
 * the list and subscribes to cart changes. The list request moves the UI state through Loading,
 * Data or Empty, and a notify-me toggle removes that item locally when the server answers Empty.
 */
package com.lanrevan.provin.presentation.ui.screen.notifyList

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.ProductRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import app.model.Notify
import app.result.ApiResult
import app.settings.SettingFlagCache
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class NotifyListViewModel(
    cartManager: CartManager,
    private val productRepository: ProductRepository,
    private val notifyManger: SettingFlagCache
) : StateNavigationViewModel() {

    /**
     * Seeded with the current item count so the badge has a value before the cart observable
     * emits.
     */
    val cartCount: MutableLiveData<Int> = MutableLiveData(cartManager.itemCount())

    private val cartDisposable: Disposable

    init {

        requestNotifyMeList()

        // Emissions are moved to the main thread because setting LiveData.value off the main
        // thread throws.
        cartDisposable = cartManager.cartObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { cartCount.value = it }
    }

    private val notifyList = MutableLiveData<List<Notify>>()
    val notifyListLive: LiveData<List<Notify>> = notifyList

    fun requestNotifyMe(notify: Notify) {
        viewModelScope.launch {
            val response = productRepository.notifyMe(notify.id, false)
            // The flag for this id is set to false whatever the result. Results other than Success
            // or Empty change nothing else.
            notifyManger.putFlag(notify.id, false)
            if (response is ApiResult.Success) return@launch
            if (response is ApiResult.Empty) {
                // Drop the item from the list; show the empty state once nothing is left
                notifyList.value?.let {
                    // With items 1, 2, 3 and notify id 2, the new list is 1, 3. With only item 2,
                    // the list comes out empty, the screen shows Empty, and notifyList keeps its
                    // old value.
                    val list = mutableListOf<Notify>()
                    it.forEach { item ->
                        if (notify.id != item.id) list.add(item)
                    }
                    if (list.isEmpty()) {
                        setUiState(UiState.Empty)
                    } else notifyList.value = list
                }
            }
        }
    }

    fun requestNotifyMeList() {
        viewModelScope.launch {
            // A Success with items stores them before switching to Data. An empty list or an Empty
            // result shows Empty, and any other result sets no further state here.
            setUiState(UiState.Loading)
            val response = productRepository.notifyMeList()
            if (response is ApiResult.Success) {
                val items = response.model.items
                if (items.isEmpty()) setUiState(UiState.Empty)
                else {
                    notifyList.value = items
                    setUiState(UiState.Data)
                }
            } else if (response is ApiResult.Empty) setUiState(UiState.Empty)
        }
    }

    override fun onCleared() {
        // Stops the cart subscription from writing to cartCount after the view model is gone.
        cartDisposable.dispose()
        super.onCleared()
    }
}
