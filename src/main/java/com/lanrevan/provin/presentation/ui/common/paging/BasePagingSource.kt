package com.lanrevan.provin.presentation.ui.common.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.model.ItemContainer
import app.model.Model
import app.result.ApiResult

// Abstract class to build paging sources
abstract class BasePagingSource<Response : Model, Item : Model> : PagingSource<String, Item>() {

  final override val jumpingSupported = true

  /**
   * Returning null makes every refresh start from the initial key, not near the last viewed item.
   */
  final override fun getRefreshKey(state: PagingState<String, Item>): String? {
    // refresh operation is not supported
    return null
  }

  final override suspend fun load(params: LoadParams<String>): LoadResult<String, Item> {
    val page = params.key

    // The key goes to fetchPage unchanged, null included.
    return when (val result = fetchPage(page)) {
      is ApiResult.Success -> toPage(result.model)
      is ApiResult.Empty -> LoadResult.Error(PagingExceptions.EmptyException())
      is ApiResult.ApiError -> {
        // 410 invalidates this source so a new one is created, but this load still returns the
        // error.
        if (result.code == 410) invalidate()
        LoadResult.Error(PagingExceptions.ApiErrorException(result.msg))
      }
      is ApiResult.NetworkError -> LoadResult.Error(PagingExceptions.NetworkErrorException())
    }
  }

  abstract suspend fun toPage(response: Response): LoadResult.Page<String, Item>

  /** A page of a served list: its items, and the served cursor as the next key while more are available. */
  protected fun cursorPage(response: ItemContainer<Item>): LoadResult.Page<String, Item> =
    LoadResult.Page(response.items, null, response.pagination?.takeIf { it.isMoreAvailable }?.cursor)

  abstract suspend fun fetchPage(key: String?): ApiResult<out Response>
}
