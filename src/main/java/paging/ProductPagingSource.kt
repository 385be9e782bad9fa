/*
 * Adapts ProductRepository to paging for one fixed filter and sort. Each reply is reported to two
 * callbacks before it becomes a page: the total count, and the sort only when the server's sort
 * differs.
 */
package paging

import app.model.ProductContainer
import app.result.ApiResult
import com.lanrevan.provin.core.entity.FilterAndSort
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.common.paging.BasePagingSource

/**
 * Pages POST product/{cursor} with one filterAndSort; reports the served total and a sort the
 * server chose other than the one asked for.
 */
class ProductPagingSource(
    private val productRepository: ProductRepository,
    private val onCount: (Int) -> Unit,
    private val onSort: (FilterAndSort.Sort) -> Unit,
    private val filterAndSort: FilterAndSort
) : BasePagingSource<ProductContainer, Product>() {

    override suspend fun fetchPage(key: String?): ApiResult<out ProductContainer> =
        productRepository.product(key, filterAndSort)

    override suspend fun toPage(response: ProductContainer): LoadResult.Page<String, Product> {
        // This runs on every page, so onCount can be called many times with the same total.
        onCount(response.pagination.totalItems)
        // A null sort or one equal to the requested sort is not reported.
        response.sort?.let { if (it != filterAndSort.sort) onSort(it) }
        // The cursor becomes the next key only while more items are available, so cursor "x" with
        // isMoreAvailable false ends paging.
        val next = response.pagination.cursor?.takeIf { response.pagination.isMoreAvailable }
        // The previous key is always null, so this source only pages forward.
        return LoadResult.Page(response.items, null, next)
    }
}
