/*
 * Holds a navigator screen's state and keeps a live count of cart items. cartCount starts from
 * cartManager.itemCount() and is then updated by a subscription to cartManager.cartObservable,
 * opened at construction and disposed in onCleared. Emissions are moved to the main thread before
 * setValue is called, since setValue must run there.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator

import androidx.lifecycle.MutableLiveData
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.presentation.component.TabBarView
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import app.environment.NetworkEnvironment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Stack
import app.ui.state.NavigationViewModel

class NavigatorViewModel(
    val backStack: TabBarView.BackStack?,
    val title: String?,
    val cartManager: CartManager,
    val networkEnvironment: NetworkEnvironment,
    bloodTestManager: BloodTestManager,
) : NavigationViewModel() {
    val messageEvent = SingleEventLiveData<String>()
    var tabs: Stack<TabBarView.Tab>? = null
    /**
     * Seeded synchronously so observers see a count before the first emission from the observable
     * arrives.
     */
    val cartCount = MutableLiveData(cartManager.itemCount())
    val errorMessage = MutableLiveData<String>()

    private var cartObserver: Disposable? = null

    init {
        // Cart count updates are delivered on the main thread
        cartObserver = cartManager.cartObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { item ->
                cartCount.setValue(item)
            }
    }


    override fun onCleared() {
        super.onCleared()
        // Disposing stops the subscription from writing to cartCount after the ViewModel is
        // cleared, and nulling the field makes a repeated call do nothing.
        cartObserver?.also {
            it.dispose()
        }

        cartObserver = null
    }
}
