/*
 * Deletes one reminder by id through the repository; an Empty reply reloads the calendar, and
 * Success or either error does nothing.
 */
package com.lanrevan.provin.presentation.ui.screen.reminder

import app.result.ApiResult

class RemoveTask(
    private val model: ReminderListViewModel,
    private val id: Int
) {

    suspend fun run() {
        when (val result = model.userRepository.remove(id)) {
            is ApiResult.Success -> {
            }

            is ApiResult.Empty -> model.requestCalder()

            is ApiResult.ApiError -> {
            }

            is ApiResult.NetworkError -> {
            }
        }
    }

}
