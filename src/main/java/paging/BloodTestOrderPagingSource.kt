/*
 * Adapts BloodTestOrderRepository to paging. Each load asks the repository for one order type at
 * the given cursor, and the shared cursorPage helper turns the reply into a page.
 */
package paging

import app.model.ItemContainer
import app.result.ApiResult
import com.lanrevan.provin.core.entity.BloodOrder
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.data.network.repository.BloodTestOrderRepository
import com.lanrevan.provin.presentation.ui.common.paging.BasePagingSource

// Pages of the user's blood-test orders of one type; the served cursor is the next page's key
class BloodTestOrderPagingSource(
  private val type: Order.BloodOrderType,
  private val repository: BloodTestOrderRepository
) : BasePagingSource<ItemContainer<BloodOrder>, BloodOrder>() {

  /**
   * Every load sends the same type, so showing another type takes a new source.
   */
  override suspend fun fetchPage(key: String?): ApiResult<out ItemContainer<BloodOrder>> =
    repository.bloodOrderList(type, key)

  override suspend fun toPage(response: ItemContainer<BloodOrder>) = cursorPage(response)
}
