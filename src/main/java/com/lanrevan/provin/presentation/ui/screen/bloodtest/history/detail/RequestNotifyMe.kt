/*
 * Sends a notify-me flag for a sku in a coroutine, then caches that flag under the sku id.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun OrderBloodDetailViewModel.requestNotifyMe(skuId: Int, flag: Boolean) {
    viewModelScope.launch {
        val response = productRepository.notifyMe(skuId, flag)
        notifyManager.putFlag(skuId, flag)
    }
}
