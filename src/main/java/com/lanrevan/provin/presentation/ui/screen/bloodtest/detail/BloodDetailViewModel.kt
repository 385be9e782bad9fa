/*
 * Loads one blood test by id as soon as the view model is built and publishes it through state,
 * reporting each loading phase through setUiState. requestBloodDetail sets Loading, then maps each
 * ApiResult variant to a matching UiState. On success it enables only the default sku, copies the
 * cart counts into every sku, publishes the collection, switches to Data and sends an open
 * analytics event. Cart changes go through bloodTestManager and take effect only after a
 * collection has loaded.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.detail

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.nzcodebase.extenstions.logTag as TAG
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.network.repository.BloodTestRepository
import kotlinx.coroutines.launch
import app.model.BloodCollection
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class BloodDetailViewModel(
    private val bloodTestId: Int,
    private val from: Analytics.From?,
    private val settingRepository: SessionStore,
    private val bloodTestRepository: BloodTestRepository,
    private val bloodTestManager: BloodTestManager,
    private val analytics: Analytics,
) : StateNavigationViewModel() {
    val state = MutableLiveData<BloodCollection>()

    /** The loaded test, the blood cart and the settings, under the names the detail screen reads. */
    val bloodCollection get() = state
    val cartManager get() = bloodTestManager
    val preferences get() = settingRepository

    init {
        requestBloodDetail()
    }

    /**
     * Does nothing until a load has succeeded, because state.value is still null before then.
     */
    fun iterateProduct(sku: Product.Sku, quantity: Int) {
        viewModelScope.launch {
            state.value?.let {
                bloodTestManager.addProductToCart(sku, it, quantity)
            }
        }
    }

    /**
     * Like iterateProduct, this is skipped while no collection is loaded.
     */
    fun deteriorateProduct(sku: Product.Sku, quantity: Int) {
        viewModelScope.launch {
            state.value?.let {
                bloodTestManager.deteriorateProductFromCart(sku, it, quantity)
            }
        }
    }

    /**
     * Called from init and callable again to reload, for example after an error; each call starts
     * again from Loading.
     */
    fun requestBloodDetail() {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            bloodTestRepository.getBloodTestDetail(bloodTestId).let { result ->
                when (result) {
                    is ApiResult.ApiError -> setUiState(UiState.ApiError(result.msg))
                    is ApiResult.Empty -> setUiState(UiState.Empty)
                    is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
                    is ApiResult.Success -> {
                        val bc: BloodCollection = result.model as BloodCollection
                        for (sku in bc.skus) {
                            // Exactly one sku is enabled when ids are unique: the one whose id
                            // matches defaultSku.
                            sku.isEnabled = bc.defaultSku.id == sku.id
                            // A sku with no cart entry gets quantity 0 instead of null.
                            sku.quantity = bloodTestManager.getSkuCount(sku) ?: 0
                            Log.i(result.TAG, "requestBloodDetail: ${bloodTestManager.getSkuCount(sku)}")
                        }
                        // The collection is published before the Data state, so anything reacting
                        // to Data can already read state.value.
                        state.value = bc
                        bloodTestManager.getSkuCount(bc.defaultSku)
                        setUiState(UiState.Data)
                        trackOpenEvent(bc)
                    }
                }
            }
        }
    }

    private fun trackOpenEvent(bc: BloodCollection) {
        val defaultSku = bc.defaultSku
        val sku = defaultSku.skuId
        // A missing source is reported as DeepLink.
        val from = from ?: Analytics.From.DeepLink

        // For example, a buyLimit of 0 counts as out of stock, and a buyLimit of 1 does not.
        val isOutOfStock = defaultSku.buyLimit < 1

        defaultSku.price.let { price ->
            val oldPrice = price.oldPrice
            // For example, oldPrice 1200 and price 900 give 300. Without an old price the value is
            // null, and it is sent as the text "null".
            val discountAmount = if (price.hasOldPrice() && oldPrice != null) {
                oldPrice - price.price
            } else {
                null
            }

            analytics.trackEvent(
                eventKey = Analytics.EventKey(
                    name = Analytics.Name.BLOOD_TEST,
                    paramType = Analytics.ParamType.OPEN,
                ),
                entity = Analytics.Entity.BLOOD_TEST,
                params = hashMapOf(
                    "bloodtest_id" to bloodTestId.toString(),
                    "bsku_id" to sku.toString(),
                    "is_out_of_stock" to if (isOutOfStock) "True" else "False",
                    "discount_amount" to discountAmount.toString(),
                ),
                from = from,
            )
        }
    }
}
