/*
 * Supplies the orders screen with a paged order list, a fixed set of order-type categories, and a
 * way to put order items back into the cart. Each paging source is built from the current
 * orderType, so changing that field only affects later paging sources. Adding items to the cart
 * runs in viewModelScope and ends by navigating to the cart tab.
 */
package com.lanrevan.provin.presentation.ui.screen.orders

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import kotlinx.coroutines.launch
import mapper.toCartProduct
import mapper.toCartSku
import presentation.navigation.ActionOrdersToNavigator
import paging.OrderPagingSource
import app.prefs.SessionStore
import app.ui.state.StateNavigationViewModel

class OrdersViewModel(
    private val userRepository: UserRepository,
    private val cartManager: CartManager,
    val settingsRepository: SessionStore,
) : StateNavigationViewModel() {

    val events = SingleEventLiveData<Any>()
    /**
     * The pager factory reads this each time it creates a paging source. Assigning it does not
     * reload the current list by itself.
     */
    var orderType: Order.OrderType = Order.OrderType.ALL

    /**
     * Ids 1 to 4 map in order to ALL, PROCESSING, DELIVERED and CANCELLED. Only the first entry
     * starts selected, matching the ALL default above.
     */
    val categories = listOf(
        Category.CategorySub(1, Order.OrderType.ALL.label),
        Category.CategorySub(2, Order.OrderType.PROCESSING.label),
        Category.CategorySub(3, Order.OrderType.DELIVERED.label),
        Category.CategorySub(4, Order.OrderType.CANCELLED.label),
    ).also { it[0].selected = true }

    /**
     * A page size of 5 is requested per load. Caching in viewModelScope keeps the loaded pages
     * across observer changes.
     */
    val productsLiveData = Pager(PagingConfig(5)) {
        OrderPagingSource(orderType, userRepository)
    }.flow.asLiveData().cachedIn(viewModelScope)

    fun addToCardAndRedirect(items: List<Order.CartItem>) {
        viewModelScope.launch {
            // Items are added one by one in list order. Navigation to the cart tab happens only
            // after the loop completes, and it still happens when the list is empty.
            items.forEach { item ->
                cartManager.addToCart(
                    product = item.product.toCartProduct(),
                    sku = item.sku.toCartSku(),
                    count = item.count,
                    origin = item.origin
                )
            }
            navigateTo(ActionOrdersToNavigator("tab_cart", null))
        }
    }

}
