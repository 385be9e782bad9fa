/*
 * A paging source that asks the repository for the wallet history after a given cursor and turns
 * each reply into a page through the base class's cursorPage. The key it receives is passed to
 * history unchanged.
 */
package datasource

import app.model.ItemContainer
import app.model.WalletHistory
import app.result.ApiResult
import com.lanrevan.provin.data.network.repository.WalletRepository
import com.lanrevan.provin.presentation.ui.common.paging.BasePagingSource

/**
 * Pages the wallet history by the server's cursor; the next key is the reply's cursor while more
 * is available.
 */
class WalletHistoryPagingSource(
    private val repository: WalletRepository
) : BasePagingSource<ItemContainer<WalletHistory>, WalletHistory>() {

    override suspend fun fetchPage(key: String?): ApiResult<out ItemContainer<WalletHistory>> =
        repository.history(key)

    override suspend fun toPage(response: ItemContainer<WalletHistory>) = cursorPage(response)
}
