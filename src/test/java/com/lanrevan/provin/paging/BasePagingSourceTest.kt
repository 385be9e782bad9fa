/*
 * Checks how BasePagingSource turns each kind of ApiResult into a Paging LoadResult, using a stub
 * Source whose fetchPage returns one fixed result and records the key it was given. Each test
 * builds a Source, runs one refresh through the load helper, then inspects both the LoadResult and
 * the source. Success must come back as a Page carrying the response's next cursor. Empty, network
 * and API failures must come back as Error results with typed exceptions, and only the 410 API
 * error may leave the source invalid.
 */
package com.lanrevan.provin.paging

import androidx.paging.PagingSource
import app.model.Meta
import app.model.Model
import app.result.ApiResult
import com.lanrevan.provin.presentation.ui.common.paging.BasePagingSource
import com.lanrevan.provin.presentation.ui.common.paging.PagingExceptions
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The paged lists (orders, products, addresses) rest on how a page result becomes a load result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BasePagingSourceTest {

  data class Item(val id: Int) : Model
  data class Page(val items: List<Item>, val next: String?) : Model

  private class Source(private val result: ApiResult<Page>) : BasePagingSource<Page, Item>() {
    /**
     * Starts at a non-null marker, so reading null after a load proves that fetchPage was called
     * and was handed a null key.
     */
    var askedKey: String? = "unset"
    override suspend fun fetchPage(key: String?): ApiResult<out Page> { askedKey = key; return result }
    override suspend fun toPage(response: Page) = LoadResult.Page(response.items, null, response.next)
  }

  private fun load(source: Source) = runBlocking {
    // A refresh with a null key, a load size of 10 and no placeholders, run to completion on the
    // test thread; every test goes through this first, keyless load.
    source.load(PagingSource.LoadParams.Refresh(null, 10, false))
  }

  @Test
  fun successBecomesPageWithNextCursor() {
    val source = Source(ApiResult.Success(Page(listOf(Item(1), Item(2)), "c2"), Meta(200, null, 0)))
    val page = load(source) as PagingSource.LoadResult.Page
    assertEquals(listOf(Item(1), Item(2)), page.data)
    assertEquals("c2", page.nextKey)
    // The refresh passed its null key straight on to fetchPage.
    assertEquals(null, source.askedKey)
  }

  @Test
  fun errorsBecomeTypedLoadErrorsAndGoneInvalidates() {
    val empty = load(Source(ApiResult.Empty("none"))) as PagingSource.LoadResult.Error
    assertTrue(empty.throwable is PagingExceptions.EmptyException)

    val network = load(Source(ApiResult.NetworkError(java.io.IOException()))) as PagingSource.LoadResult.Error
    assertTrue(network.throwable is PagingExceptions.NetworkErrorException)

    val gone = Source(ApiResult.ApiError(410, "expired"))
    val error = load(gone) as PagingSource.LoadResult.Error
    assertEquals("expired", (error.throwable as PagingExceptions.ApiErrorException).detail)
    assertTrue(gone.invalid)

    // A 500 goes through the same path and must leave the source valid, so invalidation follows
    // the 410 status and not API errors in general.
    val other = Source(ApiResult.ApiError(500, "x"))
    load(other)
    assertFalse(other.invalid)
  }
}
