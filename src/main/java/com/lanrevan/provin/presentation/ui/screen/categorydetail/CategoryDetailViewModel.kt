/*
 * Loads one category and its subcategories on top of the shared product listing and filtering in
 * ProductListViewModel. On construction it limits the filter editor to category and subcategory
 * tags and seeds a local list with an "all" entry. It then fetches the category, publishes it
 * through the category and subCategories LiveData, and moves the UI state from Loading to Data or
 * NetworkError.
 */
package com.lanrevan.provin.presentation.ui.screen.categorydetail

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.nzcodebase.extenstions.logTag
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.cart.CartManager
import com.lanrevan.provin.data.network.repository.CategoryRepository
import com.lanrevan.provin.data.network.repository.ProductRepository
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListViewModel
import app.filter.FilterEditor
import kotlinx.coroutines.launch
import app.settings.SettingFlagCache
import app.result.ApiResult
import app.prefs.SessionStore as SettingRepository
import app.ui.state.UiState

class CategoryDetailViewModel(
    productRepository: ProductRepository,
    settingRepository: SettingRepository,
    filterManager: FilterEditor,
    notifyManger: SettingFlagCache,
    cartManager: CartManager,
    analytics: Analytics,
    allString: String,
    val categoryId: Int,
    private val categoryRepository: CategoryRepository
) : ProductListViewModel(
    productRepository,
    filterManager,
    cartManager,
    settingRepository,
    analytics,
    notifyManger
) {


    val category = MutableLiveData<Category>()
    val subCategories = MutableLiveData<List<Category.CategorySub>>()
    /**
     * Backing list for subCategories, handed to the LiveData as is, so its order and selection
     * flags are exactly what observers see.
     */
    private val items = arrayListOf<Category.CategorySub>()


    init {

        filterManager.tags = arrayOf("category_id", "subcategory_id")

        viewModelScope.launch {
            setUiState(UiState.Loading)
            val response = categoryRepository.category(categoryId)
            Log.d(response.logTag, "requestCategory: $response")
            when (response) {
                is ApiResult.Success -> {
                    category.value = response.model.category
                    // Appends after what the list already holds, so the server's subcategories
                    // follow the id-0 "all" entry.
                    items.addAll(response.model.items)
                    // The "all" entry, added at index 0 below, starts selected.
                    items.first().selected = true
                    subCategories.value = items
                }
                is ApiResult.NetworkError -> {
                    setUiState(UiState.NetworkError)
                    // Returning here keeps the state at NetworkError instead of falling through to
                    // Data.
                    return@launch
                }
                else -> {}
            }
            // Reached on success and on any other result type; in the latter case nothing is
            // published, but the screen still leaves Loading.
            setUiState(UiState.Data)
        }

        items.add(
            Category.CategorySub(
                0, allString
            )
        )
    }

}
