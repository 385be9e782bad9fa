/*
 * Builds the favorites screen as a vertical stack of three parts: a title bar with a cart action,
 * a horizontal strip of three category chips, and a frame that layers a loading view, an error
 * view, an empty placeholder and a pull-to-refresh layout holding the favorites grid. The
 * StateView callbacks choose which of these layers is visible and whether pull-to-refresh is
 * allowed. Pull to refresh and the error view's retry button both run retryAction, which goes
 * through recyclerAdapter. Clicks on items, chips, the cart icon and the empty-state button go to
 * the constructor callbacks. listType picks the grid's shape.
 */
package com.lanrevan.provin.presentation.ui.screen.favorite

import adapter.CategoryAdapter
import adapter.FavoriteAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import dimens.Dimens
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.StateView
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Favorite
import decoration.CategorySpacingDecoration
import decoration.GridSpacingDecoration
import e.e_2
import grid.GridLayouts
import ui.listeners.FrameParams
import ui.listeners.LinearParams
import layout.ViewGroupParams
import localization.LocalizationManager
import placeholder.EmptyView
import db.Colors
import localization.localize
import app.ui.card.ErrorView
import views.Header
import views.IconView
import app.ui.card.LoadingView
import views.RefreshLayout

@SuppressLint("ViewConstructor")
class FavoriteListView(
    context: Context,
    private val listType: Int,
    private val localizationManager: LocalizationManager,
    private val onFavoriteClick: (Favorite) -> Unit,
    private val onCategorySelected: (Category.Item) -> Unit,
    private val onFavoriteLongClick: (Favorite) -> Unit,
    private val onStartShopping: () -> Unit,
    private val onNavigateBack: () -> Unit
) : LinearLayout(context),
    StateView {

    /**
     * The chips get ids 1 to 3 in the order ALL, PERSONAL, SHARED. The first chip is marked
     * selected so ALL starts highlighted, which matches the view model's default favoriteType.
     */
    private val categories = e_2.k(
        Category.Item(1, Favorite.FavoriteType.ALL.title),
        Category.Item(
            2,
            Favorite.FavoriteType.PERSONAL.title
        ),
        Category.Item(3, Favorite.FavoriteType.SHARED.title)
    ).also { it[0].selected = true }

    /**
     * 20 dp is the side padding of the category strip; half of it, 10 dp, is the strip's vertical
     * padding and the gap between chips.
     */
    private val padding = Dimens.dp(20)

    private lateinit var cartAction: IconView

    private val loadingView = LoadingView(context)
    private val errorView = ErrorView(context).apply { visibility = View.GONE }
    /**
     * The button calls onStartShopping; the description is left as an empty string.
     */
    private val emptyView = EmptyView(context).also {
        it.setContent(
            iconName = "no-item",
            title = localize("No items here"),
            description = "",
            buttonTitle = localize("Start Shopping"),
            onButtonClick = { onStartShopping.invoke() },
            showButton = true
        )
    }
    /**
     * Pulling down uses the same retryAction as the error view's retry button.
     */
    private val swipeRefresh = RefreshLayout(context).apply {
        setOnRefreshListener {
            retryAction()
        }
    }

    /**
     * This is assigned while recyclerView is being initialized; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerAdapter: FavoriteAdapter

    /**
     * Set to true on any category tap; nothing in this class sets it back to false.
     */
    var flag = false

    init {
        orientation = VERTICAL

        Header.TitleBar(context, localizationManager).also { headerView ->

            headerView.setTitle(localize("My List"))
            headerView.setColorBackIcon(Colors.primaryContrast)
            // The icon is created with the resolved primary color and then tinted primaryContrast
            // to match the back icon; tapping it calls onNavigateBack.
            cartAction = IconView(headerView.context, Colors.primary.resolve(headerView.context))
                .apply {
                    setColor(Colors.primaryContrast)
                    setIcon("cart")
                }

            headerView.addAction(cartAction) { onNavigateBack() }

            addView(headerView, LinearParams.wrapContentHeight())
        }

        // recycler for categories
        RecyclerView(context).apply {
            setPaddingRelative(padding, padding / 2, padding, padding / 2)
            g(CategorySpacingDecoration(localizationManager, padding / 2))
            setClipToPadding(false)

            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // Each tap sets flag before the chosen chip is passed to onCategorySelected.
            adapter = CategoryAdapter({ category ->
                flag = true
                onCategorySelected(category)
            }).apply {
                // The adapter's items are replaced with the fixed categories list, so the strip
                // always shows exactly these three chips.
                items.clear()
                items.addAll(categories)
                notifyDataSetChanged()
            }

            this@FavoriteListView.addView(this, LinearParams.wrapContentHeight())
        }

        // layer for list
        FrameLayout(context)
            .also {
                it.addView(loadingView, FrameParams.matchParent())
                it.addView(errorView, FrameParams.matchParent())
                it.addView(emptyView, FrameParams.matchParent())
                it.addView(swipeRefresh, FrameParams.matchParent())

                addView(it, LinearParams.fillRemaining())
            }
    }
    /**
     * Only the error view is shown. Its retry button is bound to retryAction again, and
     * pull-to-refresh is stopped and disabled, so the retry button is the only way to try again.
     */
    override fun onApiError(msg: String) {
        recyclerView.visibility = View.GONE
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE

        errorView.setApiError {
            retryAction()
        }

        swipeRefresh.setRefreshing(false)
        swipeRefresh.setEnabled(false)
    }
    override fun onLoading() {
        // while pulled to refresh the list stays visible instead of the loading view
        recyclerView.visibility = if (swipeRefresh.isPulling) View.VISIBLE else View.GONE
        // Neither branch changes swipeRefresh: its spinner is stopped later by onContent, onEmpty
        // or an error callback.
        loadingView.visibility = if (!swipeRefresh.isPulling) View.VISIBLE else View.GONE
        errorView.visibility = View.GONE
        emptyView.visibility = View.GONE
    }
    /**
     * This is the only state that turns pull-to-refresh back on after the empty or error states
     * have disabled it.
     */
    override fun onContent() {
        recyclerView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
        emptyView.visibility = View.GONE

        swipeRefresh.setRefreshing(false)
        swipeRefresh.setEnabled(true)
    }
    /**
     * The refresh is ended and disabled, so an empty list cannot be pulled to reload; the
     * placeholder's button is the way out.
     */
    override fun onEmpty() {
        recyclerView.visibility = View.GONE
        loadingView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE

        swipeRefresh.setRefreshing(false)
        swipeRefresh.setEnabled(false)
    }

    /**
     * Same layering as onApiError, but the error view is filled with network-error content and its
     * own retry binding.
     */
    override fun onNetworkError() {
        recyclerView.visibility = View.GONE
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE

        errorView.setNetworkError {
            retryAction()
        }

        swipeRefresh.setRefreshing(false)
        swipeRefresh.setEnabled(false)
    }

    /**
     * Each read of this property returns a new lambda, and recyclerAdapter is read only when the
     * lambda runs.
     */
    override val retryAction: () -> Unit
        get() = {
            recyclerAdapter.c()
        }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this runs after
     * the init block. swipeRefresh already exists by then and receives the grid as its child.
     */
    val recyclerView =
        RecyclerView(context).apply {
            // arguments define layout
            val grid = GridLayouts.favorites.forType(listType)
            g(GridSpacingDecoration(grid.spacing, 0))

            // The side padding is 10 dp (half of 20). With clipToPadding off, items scroll into
            // the padding instead of being cut at its edge.
            setPaddingRelative(Dimens.dp(20) / 2, 0, Dimens.dp(20) / 2, 0)
            setClipToPadding(false)

            recyclerAdapter = FavoriteAdapter(
                grid.itemStyle,
                onFavoriteClick,
                onFavoriteLongClick
            ).also {
                adapter = it
            }

            // The number of grid columns equals grid.spanCount for this listType.
            layoutManager = GridLayoutManager(this.context, grid.spanCount)
        }.also {
            swipeRefresh.addView(it, ViewGroupParams.matchParent())
        }
}
