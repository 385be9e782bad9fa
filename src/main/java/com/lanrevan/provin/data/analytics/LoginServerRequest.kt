package com.lanrevan.provin.data.analytics

import app.result.ApiResult

// Sends the id to the server and records it once the request succeeds.
internal suspend fun Analytics.loginServerRequest(id: String) {
    val apiResult = deviceRepository.setMixpanelId(id)
    // Only ApiResult.Empty counts as success; any other result leaves the id unmarked.
    if (apiResult is ApiResult.Empty) {
        settingRepository.markMixpanelIdSent()
    }
}
