package paging

import app.model.ItemContainer
import app.model.UploadedBloodTest
import app.result.ApiResult
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.common.paging.BasePagingSource

// Pages of the user's uploaded blood tests; the served cursor is the next page's key
class UserPagingSource(
  private val userRepository: UserRepository
) : BasePagingSource<ItemContainer<UploadedBloodTest>, UploadedBloodTest>() {

  override suspend fun fetchPage(key: String?): ApiResult<out ItemContainer<UploadedBloodTest>> =
    userRepository.bloodUploadedList(key)

  override suspend fun toPage(response: ItemContainer<UploadedBloodTest>) = cursorPage(response)
}
