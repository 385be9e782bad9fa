/*
 * Drives a search screen: it loads search history when created, runs a search for each qualifying
 * term and publishes only the non-empty brand, category and product sections, and falls back to
 * history for short terms. History and search coroutines are children of one shared Job, so
 * starting either cancels whichever is still running. Content goes out through viewStateLiveData,
 * while loading, empty and error status goes through setUiState. It also clears history, records
 * notify-me choices, and adds or removes one unit of a product's default SKU in the cart,
 * publishing the cart total after each add.
 */
package com.lanrevan.provin.presentation.ui.screen.search

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import app.result.ApiResult
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.model.dao.Origin
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.data.network.repository.SearchRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import mapper.toCartProduct
import mapper.toCartSku
import app.model.Home
import app.model.SearchHistory
import app.prefs.SessionStore
import app.settings.SettingFlagCache
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class SearchViewModel(
    private val productRepository: ProductRepository,
    val settingRepository: SessionStore,
    val notifyManger: SettingFlagCache,
    val cartManager: CartManager,
    private val analytics: Analytics,
    private val searchRepository: SearchRepository
) : StateNavigationViewModel() {

    /**
     * Carries either the history or the filtered search sections; setValue is safe here because
     * viewModelScope runs on the main dispatcher.
     */
    val viewStateLiveData = MutableLiveData<ViewState>()

    /**
     * Emits the cart total once after each add, as a single event.
     */
    val priceLiveData = SingleEventLiveData<Double>()

    /**
     * Parent Job for the history and search coroutines. cancelChildren stops the running child but
     * leaves the Job active so later launches still run; the Job itself is cancelled only in
     * onCleared.
     */
    private val scope = Job()
    /**
     * Set to Idle when history is requested and to SearchResult when a search starts;
     * requestSearch reads it to avoid reloading history repeatedly.
     */
    var state: SearchState = SearchState.Idle

    /**
     * Passed with every cart add and remove made from this screen.
     */
    val origin = Origin(Origin.FromType.PROVIN)

    sealed class SearchState {
        object Idle : SearchState()
        object Empty : SearchState()
        data class Suggestion(val term: String) : SearchState()
        data class SearchResult(val term: String) : SearchState()
    }


    /**
     * Loads history up front so the screen has content before the user types.
     */
    init {
        requestHistory()
    }

    /**
     * Sets state to Idle before launching, so further short terms do not reload history. Any
     * result other than Success leaves the UI state unchanged.
     */
    fun requestHistory() {
        // Drop any request that is still running before starting a new one
        scope.cancelChildren()
        state = SearchState.Idle
        viewModelScope.launch(scope) {
            when (val result = searchRepository.history()) {
                is ApiResult.Success -> {
                    viewStateLiveData.setValue(
                        ViewState.History(
                            result.model
                        )
                    )

                    setUiState(UiState.Data)
                }

                else -> {
                }
            }
        }
    }

    /**
     * A term qualifies with at least three characters that are not all whitespace: "ab" and "   "
     * fail, " ab" passes. The cancel above runs even for a short term, so typing below three
     * characters also drops an in-flight search.
     */
    fun requestSearch(term: String) {
        // Drop any request that is still running before starting a new one
        scope.cancelChildren()
        if (term.length >= 3 && !term.isBlank()) {
            state = SearchState.SearchResult(term)
            viewModelScope.launch(scope) {
                // Stores the term in parallel with the search. It is not awaited, but as a child
                // of this launch it is cancelled with it.
                async {
                    searchRepository.setTerm(
                        term
                    )
                }

                setUiState(UiState.Loading)

                when (val result = searchRepository.search(
                    term
                )) {
                    is ApiResult.Success -> {
                        // Keeps only Brands, Categories and Products sections that have items, in
                        // their original order. For example, [Brands(empty), Products(2 items),
                        // another section type] becomes [Products].
                        val listTemp = mutableListOf<Home.Section>()

                        result.model.list.forEachIndexed { index, section ->

                            when (section) {
                                is Home.Section.Brands -> {
                                    if (section.list.isNotEmpty()) {
                                        listTemp.add(result.model.list[index])
                                    }
                                }
                                is Home.Section.Categories -> {
                                    if (section.list.isNotEmpty()) {
                                        listTemp.add(result.model.list[index])
                                    }
                                }
                                is Home.Section.Products -> {
                                    if (section.list.isNotEmpty()) {
                                        listTemp.add(result.model.list[index])
                                    }
                                }
                                else -> {
                                }
                            }
                        }

                        // A successful response whose sections are all filtered out is shown as
                        // Empty.
                        if (listTemp.size > 0) {
                            setUiState(UiState.Data)
                            viewStateLiveData.setValue(ViewState.Result(listTemp))
                        } else {
                            setUiState(UiState.Empty)
                        }
                    }

                    is ApiResult.Empty -> {
                        setUiState(UiState.Empty)
                    }

                    is ApiResult.ApiError -> {
                        setUiState(UiState.ApiError(result.msg))
                    }

                    is ApiResult.NetworkError -> {
                        setUiState(UiState.NetworkError)
                    }
                }
            }
        } else {
            // After a search, the first short term returns to history; later short terms do
            // nothing while state stays Idle.
            if (state != SearchState.Idle)
                requestHistory()
        }
    }

    /**
     * Runs outside the shared Job, so a new search or history load does not cancel it. Success
     * shows Data without reloading, while Empty triggers a fresh history load.
     */
    fun requestClear() {
        viewModelScope.launch {
            setUiState(UiState.Loading)

            when (val result = searchRepository.clear()) {
                is ApiResult.Success -> {
                    setUiState(UiState.Data)
                }

                is ApiResult.Empty -> {
                    requestHistory()
                }

                is ApiResult.ApiError -> {
                    setUiState(UiState.ApiError(result.msg))
                }

                is ApiResult.NetworkError -> {
                    setUiState(UiState.NetworkError)
                }
            }
        }
    }

    fun requestNotifyMe(productId: Int, isAvailable: Boolean) {
        viewModelScope.launch {
            when (val result = productRepository.notifyMe(productId, isAvailable)) {
                is ApiResult.Success -> {
                }

                is ApiResult.ApiError -> {
                }

                else -> {
                }
            }

            // The flag is stored locally after the call returns, whatever its result.
            notifyManger.putFlag(productId, isAvailable)
        }
    }

    fun deteriorateProduct(product: Product) {
        viewModelScope.launch {
            cartManager.removeFromCart(
                product.toCartProduct(),
                product.defaultSku.toCartSku(),
                1,
                origin
            )
        }
    }

    /**
     * Adds one unit, then reports the add with the cart total and this SKU's count read after the
     * add. The total is read again below for priceLiveData.
     */
    fun iterateProduct(product: Product, from: Analytics.From) {
        viewModelScope.launch {
            cartManager.addToCart(
                product.toCartProduct(),
                product.defaultSku.toCartSku(),
                1,
                origin
            )

            analytics.cartTracker.trackAddToCart(
                product.id,
                product.name,
                product.defaultSku,
                cartManager.cartPrice().price,
                product.brand,
                null,
                null,
                cartManager.countOf(
                    product.defaultSku.id
                ),
                from
            )

            with(cartManager.cartPrice()) {
                priceLiveData.setValue(price)
            }
        }
    }

    /**
     * Cancels the shared Job; viewModelScope itself is cancelled when the ViewModel is cleared.
     */
    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    sealed class ViewState {
        data class History(val searchHistory: SearchHistory) : ViewState()
        data class Result(val list: List<Home.Section>) : ViewState()
    }
}
