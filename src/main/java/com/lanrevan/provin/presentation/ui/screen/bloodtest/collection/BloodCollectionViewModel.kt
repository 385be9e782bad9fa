/*
 * Backs the blood collection screen: it loads the product list, mirrors the cart's count and price
 * into cartDetail, sends quantity changes to BloodTestManager, and checks availability before
 * checkout. Construction starts the list request at once and subscribes to the manager's count
 * stream. That subscription lives until onCleared. Each network call first sets UiState.Loading,
 * then maps its ApiResult to a matching UiState.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.collection

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.R
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.blood.BloodTestManager
import com.lanrevan.provin.data.network.repository.BloodTestRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import app.model.BloodCollection
import app.prefs.SessionStore
import app.result.ApiResult
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState

class BloodCollectionViewModel(
  settingRepository: SessionStore,
  private val bloodTestRepository: BloodTestRepository,
  val bloodTestManager: BloodTestManager,
  private val analytics: Analytics,
) : StateNavigationViewModel() {
  /**
   * Read once at construction; later changes in SessionStore are not picked up.
   */
  val country = settingRepository.getCountry()

  val products = MutableLiveData<List<BloodCollection>>()
  /**
   * Seeded from the manager's current totals, so observers get a value before the first count
   * emission.
   */
  val cartDetail =
    MutableLiveData(CartDetail(bloodTestManager.totalCount, bloodTestManager.totalPrice))

  /**
   * Kept so onCleared can dispose the subscription.
   */
  var countObserver: Disposable? = null

  init {
    requestList()
    // Each emitted count is paired with totalPrice as read at that moment. It is observed on the
    // main thread because setValue must run there.
    countObserver =
      bloodTestManager.countSubject
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { count -> cartDetail.setValue(CartDetail(count, bloodTestManager.totalPrice)) }
  }

  override fun onCleared() {
    // Disposed before super.onCleared so no further cart updates reach a cleared ViewModel.
    countObserver?.dispose()
    countObserver = null
    super.onCleared()
  }

  fun requestList() {
    viewModelScope.launch {
      setUiState(UiState.Loading)
      bloodTestRepository.getProducts().run {
        if (this is ApiResult.Success) {
          // Only each item's default SKU is enabled. Quantities come from the cart, or 0 when the
          // manager has none. For example, with SKUs A and B and default B, only B is enabled.
          model.items.forEach {
            it.skus.forEach { sku ->
              sku.isEnabled = it.defaultSku.id == sku.id
              sku.quantity =
                bloodTestManager
                  .getSkuCount(sku)
                  ?.toInt() ?: 0
            }
          }
          // The list is published before the Data state, so the screen has items when it switches
          // to content.
          products.setValue(model.items)
          setUiState(UiState.Data)
        } else if (this is ApiResult.ApiError) {
          setUiState(UiState.ApiError(msg))
        } else if (this is ApiResult.Empty) {
          setUiState(UiState.Empty)
        } else if (this is ApiResult.NetworkError) {
          setUiState(UiState.NetworkError)
        }
      }
    }
  }

  /**
   * Runs in viewModelScope, so it is cancelled if the ViewModel is cleared mid-call; reduces the
   * cart quantity through the manager.
   */
  fun deteriorateProduct(
    sku: Product.Sku,
    item: BloodCollection,
    quantity: Int,
  ) {
    viewModelScope.launch {
      bloodTestManager.deteriorateProductFromCart(sku, item, quantity)
    }
  }

  fun iterateProduct(
    sku: Product.Sku,
    item: BloodCollection,
    quantity: Int,
  ) {
    viewModelScope.launch {
      bloodTestManager.addProductToCart(sku, item, quantity)
    }
  }

  /**
   * Checkout only proceeds after the manager confirms SKU availability; Loading is shown
   * meanwhile.
   */
  fun requestCart() {
    viewModelScope.launch {
      setUiState(UiState.Loading)

      bloodTestManager
        .checkSkuAvailability()
        .run {
          Log.i(LogTags.getTag(this), "requestCart: ${this}")
          when (this) {
            is ApiResult.Success -> {
              setUiState(UiState.Data)
              val totalCount = bloodTestManager.totalCount
              val totalPrice = bloodTestManager.totalPrice
              // Null when there is no oldPrice, and then sent as the string "null". For example,
              // oldPrice 120 and price 100 give 20.
              val discount =
                bloodTestManager.totalPrice.oldPrice?.minus(bloodTestManager.totalPrice.price)

              analytics.trackEvent(
                Analytics.EventKey(Analytics.Name.BLOOD_TEST_CHECKOUT, Analytics.ParamType.FUNCTION),
                Analytics.Entity.EMPTY,
                hashMapOf(
                  "total_items" to totalCount.toString(),
                  "total" to totalPrice.price.toString(),
                  "discount_amount" to discount.toString()
                ),
                Analytics.From.NoPage
              )
              // Navigation happens only on success, after the checkout event has been tracked.
              navigateTo(ActionOnlyNavDirections(R.id.action_bloodCollectionFragment_to_stepOneBloodTestFragment))
            }

            is ApiResult.Empty -> setUiState(UiState.Empty)
            is ApiResult.ApiError -> setUiState(UiState.ApiError(msg))
            is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
          }
        }
    }
  }

  /**
   * A snapshot of the cart's item count and total price for the checkout bar.
   */
  data class CartDetail(val count: Int, val totalPrice: Product.Sku.Price)
}
