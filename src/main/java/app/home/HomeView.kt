/*
 * A swipe list screen whose recycler uses a vertical linear layout and one HomeRecyclerAdapter
 * made when the view is built. The constructor's lookups and callbacks pass straight into that
 * adapter, except onTopRefresh, which the view keeps as its retry action.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import app.language2.LanguageManager
import app.model.BloodProduct
import app.model.Brand
import app.model.Home
import app.model.Nutritionist
import app.ui.card.ContentScreen
import com.lanrevan.provin.core.entity.Banner
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.screen.navigator.home.sub.HomeRecyclerAdapter
import kotlin.reflect.KClass

/**
 * The home tab: one row per served section, pulled down to reload. Every click is handed to
 * HomeRecyclerAdapter's cells.
 */
@SuppressLint("ViewConstructor")
class HomeView(
    context: Context,
    provider: LanguageManager,
    screenWidth: Int,
    getQuantity: (Int) -> Int,
    getSubscribed: (Int) -> Boolean,
    clickListener: (Banner) -> Unit,
    categoryListener: (Category) -> Unit,
    nutritionistClickListener: (Nutritionist) -> Unit,
    productClickListener: (Product, Home.Section.Header?) -> Unit,
    bloodTestClickListener: (BloodProduct) -> Unit,
    brandClickListener: (Brand) -> Unit,
    actionButtonClick: (String?, String?, KClass<*>) -> Unit,
    iterateProduct: (Product, Home.Section.Header?) -> Unit,
    deteriorateProduct: (Product, Home.Section.Header?) -> Unit,
    errorMessage: () -> Unit,
    openAddIntoList: (Product) -> Unit,
    notifyMeClickListener: (Int, Boolean) -> Unit,
    private val onTopRefresh: () -> Unit,
    selectedCountry: Country?
) : ContentScreen.StateScreen.ListStateScreen.SwipeListScreen(context, provider) {

    /**
     * The adapter is public, so code holding the view reaches it without going through the
     * recycler. The arguments are positional: bloodTestClickListener comes before
     * productClickListener here, unlike the constructor's order. Those two differ in type, so
     * swapping them would not compile, but same-typed neighbours such as iterateProduct and
     * deteriorateProduct would swap silently.
     */
    val adapter = HomeRecyclerAdapter(
        selectedCountry, screenWidth, provider, getQuantity, getSubscribed, clickListener, categoryListener,
        nutritionistClickListener, bloodTestClickListener, productClickListener, brandClickListener, actionButtonClick,
        iterateProduct, deteriorateProduct, errorMessage, openAddIntoList, notifyMeClickListener
    )

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * Retry returns onTopRefresh itself, so retrying runs the owner's reload callback.
     */
    override fun getRetryAction(): () -> Unit = onTopRefresh
}
