/*
 * Sends one supplement's taken state to the repository, passing the enabled flag as given; an
 * Empty reply reloads the calendar through the view model, and any other reply is ignored.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder

import app.result.ApiResult

class TakeSupplementTask (
    private val model: ReminderListViewModel,
    private val supplementId: Int,
    private val enabled: Boolean
) {

    suspend fun run() {
        when (val result = model.userRepository.takeSupplement(supplementId, enabled)) {
            is ApiResult.Success -> {
            }

            is ApiResult.Empty -> model.requestCalder()

            is ApiResult.ApiError -> {}

            is ApiResult.NetworkError -> {}
        }
    }

}
