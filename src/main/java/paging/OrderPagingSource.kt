/*
 * Adapts UserRepository's order list to paging for one order type. The key is passed on as the
 * cursor, and cursorPage builds the page from the reply.
 */
package paging

import app.model.ItemContainer
import app.result.ApiResult
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.common.paging.BasePagingSource

// Pages of the user's orders of one type; the served cursor is the next page's key
class OrderPagingSource(
  private val orderType: Order.OrderType,
  private val userRepository: UserRepository
) : BasePagingSource<ItemContainer<Order>, Order>() {

  override suspend fun fetchPage(key: String?): ApiResult<out ItemContainer<Order>> =
    userRepository.orderList(orderType, key)

  override suspend fun toPage(response: ItemContainer<Order>) = cursorPage(response)
}
