/*
 * Adapts ListRepository to paging for one list. Each load asks for the list's skus at the given
 * cursor, and cursorPage builds the page.
 */
package paging

import app.model.ItemContainer
import app.result.ApiResult
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.network.repository.ListRepository
import com.lanrevan.provin.presentation.ui.common.paging.BasePagingSource

// The skus of one list, paged by the served cursor.
class ListPagingSource(
  private val listRepository: ListRepository,
  private val listId: Int
) : BasePagingSource<ItemContainer<Product.Sku>, Product.Sku>() {

  override suspend fun toPage(response: ItemContainer<Product.Sku>) = cursorPage(response)

  /**
   * The list id is fixed per source, so opening another list needs a new instance.
   */
  override suspend fun fetchPage(key: String?): ApiResult<out ItemContainer<Product.Sku>> =
    listRepository.listItemsPagination(listId, key)
}
