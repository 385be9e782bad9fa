/*
 * Builds the "My List" favorites screen on top of SwipeListScreen. It sets a cart badge in the
 * toolbar and adds a horizontal strip of three filter chips. Below that is a paginated favorites
 * grid sized from the screen width, plus an empty state with an image and an action button. All
 * wiring happens in init, so subAdapter and recyclerAdapter are set before any public method can
 * run. Callers drive it through refreshList and setSubCategoryState, and user actions go back out
 * through the constructor callbacks.
 */
package com.lanrevan.provin.presentation.ui.screen.list

import app.cards.CategoryAdapter
import app.cards.FavoriteAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Favorite
import app.recycler.EdgeSpacingDecoration
import app.recycler.SpacingDecoration
import grid.GridLayouts
import java.io.File
import ui.listeners.LinearLayoutParams
import app.language2.LanguageManager
import app.icon.ResourceProvider
import localization.Strings
import app.theme.colors.ColorPalette
import dimens.dpToPx
import app.ui.card.CountBadge
import app.ui.card.ContentScreen.StateScreen.ListStateScreen.SwipeListScreen

@SuppressLint("ViewConstructor")
class FavoriteListView(
    context: Context,
    screenWidth: Int,
    private val localizationManager: LanguageManager,
    private val onFavoriteClick: (Favorite) -> Unit,
    private val onCategoryClick: (Category.CategorySub) -> Unit,
    private val onFavoriteAction: (Favorite) -> Unit,
    private val onEmptyAction: () -> Unit,
    private val onAddAction: () -> Unit
) : SwipeListScreen(context, localizationManager) {

    /**
     * Chip names are the FavoriteType labels, and setSubCategoryState relies on this when it
     * matches the selection by label.
     */
    val categories: List<Category.CategorySub>
    var cartAction: CountBadge
    lateinit var subAdapter: CategoryAdapter
    lateinit var recyclerAdapter: FavoriteAdapter

    init {
        // Vertical spacing is half of the pixel value, with integer division. For example, if
        // dpToPx(20) is 55, spacingVertical is 27.
        val spacingStart = dpToPx(20)
        val spacingVertical = dpToPx(20) / 2

        categories = listOf(
            Category.CategorySub(1, Favorite.FavoriteType.ALL.label),
            Category.CategorySub(2, Favorite.FavoriteType.PERSONAL.label),
            Category.CategorySub(3, Favorite.FavoriteType.SHARED.label)
        )

        orientation = LinearLayout.VERTICAL

        val toolbar = actionBar
        toolbar.setTitle(Strings.translate("My List"))
        val badge = CountBadge(
            ColorPalette.orange.resolve(toolbar.context),
            toolbar.context,
            localizationManager
        ).apply {
            setColor(ColorPalette.nearBlack)
            setIcon("cart")
        }
        // Tapping the badge calls onAddAction. The badge is kept in cartAction so callers can
        // update it later.
        toolbar.addEndButton(badge) { onAddAction() }
        cartAction = badge

        RecyclerView(context).apply {
            setPaddingRelative(spacingStart, spacingVertical, spacingStart, spacingVertical)
            addItemDecoration(
                EdgeSpacingDecoration(
                    localizationManager,
                    spacingVertical
                )
            )
            clipToPadding = false
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            subAdapter = CategoryAdapter { entity ->
                onCategoryClick(entity)
            }

            subAdapter.setItems(categories)

            adapter = subAdapter

            // Inserted at child index 1, so the chip strip sits right after this layout's first
            // child and before the later ones.
            this@FavoriteListView.addView(this, 1, LinearLayoutParams.create())
        }

        recyclerView.apply {
            // Item size, spacing and span count all come from the same grid spec, which is chosen
            // for the given screenWidth.
            val grid = GridLayouts.favorite.gridFor(screenWidth)
            addItemDecoration(SpacingDecoration(grid.spacing))
            setPaddingRelative(spacingVertical, 0, spacingVertical, 0)
            clipToPadding = false
            recyclerAdapter = FavoriteAdapter(grid.itemSize, onFavoriteClick, onFavoriteAction)
            layoutManager = GridLayoutManager(context, grid.spanCount)
            // Lets the adapter report its pagination states to this screen.
            recyclerAdapter.setupPaginationUiStates(this@FavoriteListView)
            adapter = recyclerAdapter
        }

        emptyView.apply {
            // The empty-state image is copied into the cache dir; null when it can't be loaded.
            val file = try {
                val resource = ResourceProvider.getInstance()
                    .getResource("empty_state_no_item", Resource.Type.Image)
                // The image is written to a fixed name in cacheDir. If the lookup or the write
                // throws, the catch yields null.
                File(context.cacheDir, "empty_state_no_item").also { resource.saveTo(it) }
            } catch (e: Throwable) {
                null
            }
            // bindState receives the null file when the image couldn't be prepared.
            bindState(
                file,
                title = Strings.translate("No Items Here"),
                subtitle = Strings.translate("You Can Make Your List & Start Shopping"),
                buttonText = Strings.emptyStateActionText(),
                buttonAction = { onEmptyAction() },
                showButton = true
            )
        }
    }

    /**
     * Retrying refreshes the favorites adapter; it does not reload the chip strip.
     */
    override fun getRetryAction(): () -> Unit {
        return {
            recyclerAdapter.refresh()
        }
    }

    public fun refreshList() {
        recyclerAdapter.refresh()
    }

    /**
     * Marks exactly the chip whose name equals the type's label as selected and clears all the
     * others. If no label matches, nothing stays selected.
     */
    public fun setSubCategoryState(state: Favorite.FavoriteType) {
        subAdapter.items.forEachIndexed { _, category ->
            category.selected = category.name == state.label
        }.run {
            // forEachIndexed returns Unit, so run only orders the full rebind after every flag has
            // been updated.
            subAdapter.notifyDataSetChanged()
        }
    }

}
