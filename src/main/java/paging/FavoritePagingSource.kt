/*
 * Adapts ListRepository's favorites call to paging as one page that holds every favorite of the
 * type.
 */
package paging

import app.model.ItemContainer
import app.result.ApiResult
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.data.network.repository.ListRepository
import com.lanrevan.provin.presentation.ui.common.paging.BasePagingSource

// The lists of one type, served in a single page.
class FavoritePagingSource(
  private val type: Favorite.FavoriteType,
  private val listRepository: ListRepository
) : BasePagingSource<ItemContainer<Favorite>, Favorite>() {

  /**
   * Both neighbouring keys are null, so paging stops after this single load.
   */
  override suspend fun toPage(response: ItemContainer<Favorite>) =
    LoadResult.Page<String, Favorite>(response.items, null, null)

  /**
   * The key is ignored, so any reload asks for the whole set again.
   */
  override suspend fun fetchPage(key: String?): ApiResult<out ItemContainer<Favorite>> =
    listRepository.favorites(type)
}
