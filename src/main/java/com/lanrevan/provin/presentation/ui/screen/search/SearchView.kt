/*
 * Builds the search screen on top of a list-state base screen: a search bar, then a frame in which
 * a history panel lies under the base screen's state views, with a results RecyclerView set as the
 * content. Constructor callbacks are passed through unchanged, the history ones to HistoryView and
 * the home-style ones to HomeRecyclerAdapter. Input in the search bar goes to
 * onTermChangedListener, and term reads the typed text back. showHistory brings the history panel
 * forward and hides every other state, while the error and empty overrides hide it again after the
 * base class has shown its state view.
 */
package com.lanrevan.provin.presentation.ui.screen.search

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import margins.Margins
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Banner
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.screen.navigator.home.sub.HomeRecyclerAdapter
import com.lanrevan.provin.presentation.ui.screen.search.sub.HistoryView
import app.recycler.TopSpacingDecoration
import java.io.File
import kotlin.reflect.KClass
import app.language2.LanguageManager
import app.model.BloodProduct
import app.model.Brand
import app.model.Home
import app.model.Nutritionist
import ui.listeners.FrameParams
import ui.listeners.LinearParams
import app.icon.ResourceProvider
import ui.search.SearchAction
import ui.search.SearchView as SearchBar
import localization.localized
import app.theme.colors.DimensionUtils
import dimens.dp
import app.ui.card.ContentScreen.StateScreen

@SuppressLint("ViewConstructor")
class SearchView(
    context: Context,
    private val layoutMode: Int,
    private val localizationManager: LanguageManager,
    val onHistoryItemClickListener: (String) -> Unit,
    private val onTermChangedListener: (String) -> Unit,
    private val onClearHistoryListener: (SearchAction) -> Unit,
    val country: Country,
    val onProductClickedListener: (Product) -> Unit,
    val onProductInCartCountRequested: (Int) -> Int,
    val onNotifyStatusRequested: (Int) -> Boolean,
    val onProductIteratedListener: (Product) -> Unit,
    val onProductDeterioratedListener: (Product) -> Unit,
    val onMaxQuantityShowSelector: () -> Unit,
    val onFavoriteListClickListener: (Product) -> Unit,
    val onNotifyMeClickListener: (Int, Boolean) -> Unit,
    private val onFilterSelectedListener: (id: String?, title: String?, params: KClass<*>) -> Unit,
    private val onFilterListener: (Brand) -> Unit,
    private val onBloodTestClickListener: (BloodProduct) -> Unit,
    private val onBannerClickListener: (Banner) -> Unit,
    private val onCategoryClickListener: (Category) -> Unit,
    private val onNutritionistClickListener: (Nutritionist) -> Unit,
    private val onProductActionListener: (Product, Home.Section.Header?) -> Unit,
    private val onProductSecondaryActionListener: (Product, Home.Section.Header?) -> Unit,
    private val onProductTertiaryActionListener: (Product, Home.Section.Header?) -> Unit,
    private val retryAction: () -> Unit
) : StateScreen.ListStateScreen(context, localizationManager) {

    // Applied to all four sides of the search bar through Margins.set.
    private val margin = 20.dp
    val historyAdapter: HomeRecyclerAdapter
    val searchBar: SearchBar
    val historyContainer: HistoryContainer
    val recyclerView: RecyclerView
    private val contentLayout: FrameLayout

    // An inner class, so it reaches the outer screen's constructor properties directly and only
    // has to wrap one HistoryView that fills it.
    inner class HistoryContainer : FrameLayout(context) {
        val historyView: HistoryView = HistoryView(
            context,
            localizationManager,
            country,
            onHistoryItemClickListener,
            onClearHistoryListener,
            onProductInCartCountRequested,
            onNotifyStatusRequested,
            onProductClickedListener,
            onProductIteratedListener,
            onProductDeterioratedListener,
            onMaxQuantityShowSelector,
            onFavoriteListClickListener,
            onNotifyMeClickListener
        )

        init {
            addView(historyView, FrameParams.matchParent())
        }
    }

    init {
        // Adapter for the results list in contentLayout; it gets the banner, category, filter and
        // product-action callbacks, not the history-click ones.
        historyAdapter = HomeRecyclerAdapter(
            country,
            layoutMode,
            localizationManager,
            onProductInCartCountRequested,
             onNotifyStatusRequested,
             onBannerClickListener,
            onCategoryClickListener,
            onNutritionistClickListener,
             onBloodTestClickListener,
            onProductTertiaryActionListener,
            onFilterListener ,
            onFilterSelectedListener,
            onProductActionListener,
            onProductSecondaryActionListener,
            onMaxQuantityShowSelector,
            onFavoriteListClickListener,
            onNotifyMeClickListener,
        )
        removeView(viewSwitcherFrame)
        emptyView.apply {
            visibility = GONE
            // Empty state image, left out when the resource can't be loaded
            val image = try {
                // The image resource is copied into a cache file of the same name and the file is
                // handed to bindState; any Throwable along the way gives a null image instead.
                val resource = ResourceProvider.getInstance().getResource("empty_state_search", Resource.Type.Image)
                val file = File(this.context.cacheDir, "empty_state_search")
                resource.saveTo(file)
                file
            } catch (e: Throwable) {
                null
            }
            bindState(
                image,
                title = "No Result Found".localized(),
                subtitle = null,
                buttonText = null,
                buttonAction = null,
                showButton = false
            )
        }

        // Vertical, so the children stack in index order: the base screen's first child, the
        // search bar at 1, the frame at 2.
        orientation = LinearLayout.VERTICAL
        actionBar.setTitle("Search".localized())

        searchBar = SearchBar(context, onTermChangedListener, SearchViewCreateSearchEditText1(this))

        addView(
            searchBar, 1, LinearParams.matchWrap().apply {
                Margins.set(this, margin)
            }
        )

        // History goes in first and the state switcher second, so the switcher is drawn on top of
        // the history in this FrameLayout.
        val frameLayout = FrameLayout(context)
        historyContainer = HistoryContainer()

        frameLayout.addView(
            historyContainer, FrameParams.matchParent()
        )
        frameLayout.addView(viewSwitcherFrame, FrameParams.matchParent())

        // Index 2 counts the search bar inserted just above, so this call has to stay after it.
        addView(
            frameLayout, 2, FrameParams.matchParent()
        )

        contentLayout = FrameLayout(context)

        recyclerView = RecyclerView(context).apply {
            // The bottom padding comes from the theme key and, with clipToPadding false, rows
            // scroll through it rather than being cut off above it.
            setPadding(
                0,
                0,
                0,
                DimensionUtils.readDp("General.ActionBar.homeHeight", 70)
            )
            // 20.dp * 2, so 40 dp of top spacing from the decoration.
            addItemDecoration(TopSpacingDecoration(20.dp * 2))
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            clipToPadding = false
            adapter = historyAdapter
        }

        contentLayout.addView(recyclerView, FrameParams.matchParent())

        setContentView(contentLayout)
    }

    // Retry is handed straight to the constructor's retryAction.
    override fun getRetryAction(): () -> Unit = retryAction

    // A network error hides the history so the error view is not covered.
    override fun onNetworkError() {
        super.onNetworkError()
        historyContainer.visibility = GONE
    }

    // Same as the network case: the base error view is shown first, then the history panel is
    // hidden so it can't cover it.
    override fun onError(message: String) {
        super.onError(message)
        historyContainer.visibility = GONE
    }

    // An empty result leaves history mode.
    override fun onEmpty() {
        super.onEmpty()
        historyContainer.visibility = GONE
    }

    // The reverse of the error and empty overrides: only the history panel stays visible, while
    // the results, loading, error and empty views are all hidden.
    fun showHistory() {
        historyContainer.visibility = VISIBLE
        contentLayout.visibility = GONE
        loadingView.visibility = GONE
        errorView.visibility = GONE
        emptyView.visibility = GONE
    }

    // Read from the edit text on each access, so it always matches what is typed and nothing is
    // cached.
    val term: String
        get() = searchBar.editText.text.toString()
}
