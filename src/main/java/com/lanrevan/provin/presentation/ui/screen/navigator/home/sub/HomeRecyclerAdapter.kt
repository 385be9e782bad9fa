/*
 * Builds the home screen list, where each Home.Section becomes one row. getItemViewType turns the
 * section's subtype into an int, onCreateViewHolder builds the matching cell view for that int,
 * and onBindViewHolder fills the cell from the section at that position. The constructor callbacks
 * are handed into the cells, so item clicks and "more" tracking go back to the owner. When a row
 * is recycled, its cell's saved state is stored by position and given back to whichever cell is
 * next bound there.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.home.sub

import android.os.Parcelable
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanrevan.provin.core.entity.Banner
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.view.cellview.home.BannersViewPagerCellView
import com.lanrevan.provin.presentation.ui.view.cellview.home.BloodTestHorizontalListCellView
import com.lanrevan.provin.presentation.ui.view.cellview.home.BrandsHorizontalListCellView
import com.lanrevan.provin.presentation.ui.view.cellview.home.CategoriesHorizontalListCellView
import com.lanrevan.provin.presentation.ui.view.cellview.home.NutritionistsHorizontalListCellView
import com.lanrevan.provin.presentation.ui.view.cellview.home.ProductsHorizontalListCellView

import app.model.BloodProduct
import app.model.Brand
import app.model.Home
import app.model.Nutritionist

import app.language2.LanguageManager

import app.recycler.SimpleListAdapter
import app.recycler.SimpleListAdapter.ItemHolder

import app.ui.cell.SavedStateCellView

import app.ui.suggestion.SuggestionSection

import ui.listeners.CellLayoutParams

import kotlin.reflect.KClass

/**
 * Of the constructor lambdas, only onTrackEvent is called by this class, inside the bind
 * callbacks. onCreateViewHolder passes the others into cell constructors, along with country for
 * product rows and layoutMode for banner and blood-test rows.
 */
class HomeRecyclerAdapter(
    private val country: Country?,
    private val layoutMode: Int,
    private val localizationManager: LanguageManager,
    private val onIndexMapper: (Int) -> Int,
    private val onItemSelectableCheck: (Int) -> Boolean,
    private val onBannerClickListener: (Banner) -> Unit,
    private val onCategoryClick: (Category) -> Unit,
    private val onNutritionistClickListener: (Nutritionist) -> Unit,
    private val onBloodTestClickListener: (BloodProduct) -> Unit,
    private val onProductClick: (Product, Home.Section.Header?) -> Unit,
    private val onBrandClick: (Brand) -> Unit,
    private val onTrackEvent: (String?, String?, KClass<*>) -> Unit,
    private val onProductFavoriteClick: (Product, Home.Section.Header?) -> Unit,
    private val onProductCartClick: (Product, Home.Section.Header?) -> Unit,
    private val onRefresh: () -> Unit,
    private val onProductSelect: (Product) -> Unit,
    private val onFavoriteToggle: (Int, Boolean) -> Unit,
) : SimpleListAdapter<Home.Section>() {
    /**
     * There is one RecycledViewPool per horizontal-list kind, shared by every row of that kind.
     * Inner item views scrolled off one row can then be reused by another row of the same kind,
     * without each row keeping its own pool.
     */
    private val brandsViewPool = RecyclerView.RecycledViewPool()
    private val productsViewPool = RecyclerView.RecycledViewPool()
    private val bloodTestsViewPool = RecyclerView.RecycledViewPool()
    private val categoriesViewPool = RecyclerView.RecycledViewPool()
    private val nutritionistsViewPool = RecyclerView.RecycledViewPool()

    // Saved state of each recycled cell, keyed by adapter position
    private val savedStates = mutableMapOf<Int, Parcelable?>()
    /**
     * Only banner cells add an entry here, one per banner cell created in onCreateViewHolder.
     * Nothing in this class calls or clears these functions, so running them is left to the owner.
     */
    val disposeFunctions = mutableListOf<() -> Unit>()
    /**
     * Binding has two steps. The cell is matched by its concrete class, and the item is cast with
     * as? to the section that cell expects. If the cast fails, the cell is left unbound.
     */
    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        // This is null for a position whose cell has never been recycled. The null is passed to
        // bindData as is.
        val savedState = savedStates[position]
        // The cast throws if content is not a SavedStateCellView; onCreateViewHolder only ever
        // creates such views. Under the SuggestionSection branch, a cell of none of the listed
        // types gets no section binding.
        when (val cellView = holder.content as SavedStateCellView<*>) {
            is BannersViewPagerCellView -> (items[position] as? Home.Section.Banners)?.let { banner ->
                cellView.bindData(banner, savedState) {
                    (banner.header?.more?.action).let {
                        // let is not null-safe here, so the event is sent even when the header or
                        // action is null, with nulls as the first two arguments.
                        onTrackEvent(it, banner.header?.title, Home.Section.Categories::class)
                    }
                }
            }

            is SuggestionSection<*> -> when (cellView) {
                is CategoriesHorizontalListCellView -> {
                    val categories = items[position] as? Home.Section.Categories
                    if (categories != null)
                        // The trailing lambda passes the header title and more-action to
                        // onTrackEvent, tagged with the section class.
                        cellView.bindData(categories, savedState) {
                            onTrackEvent(
                                categories.header?.title,
                                categories.header?.more?.action,
                                Home.Section.Categories::class
                            )
                        }
                }


                is BrandsHorizontalListCellView -> {
                    val brands = items[position] as? Home.Section.Brands
                    if (brands != null) {
                        cellView.bindData(brands, savedState) {
                            onTrackEvent(
                                brands.header?.title, brands.header?.more?.action,
                                Home.Section.Brands::class
                            )
                        }
                    }

                }

                is ProductsHorizontalListCellView -> {
                    val products = items[position] as? Home.Section.Products
                    if (products != null)
                        // Unlike the other list cells, this cell is bound without the saved state
                        // for its position.
                        cellView.bindData(products) {
                            onTrackEvent(
                                products.header?.title,
                                products.header?.more?.action,
                                Home.Section.Products::class
                            )
                        }

                }

                is NutritionistsHorizontalListCellView -> {
                    val nutritionists = items[position] as? Home.Section.Nutritionists
                    if (nutritionists != null) {
                        cellView.bindData(nutritionists, savedState) {
                            onTrackEvent(
                                nutritionists.header?.title,
                                nutritionists.header?.more?.action, Home.Section.Nutritionists::class
                            )
                        }
                    }

                }

                is BloodTestHorizontalListCellView -> {
                    val bloodTests = items[position] as? Home.Section.BloodTests
                    if (bloodTests != null) {
                        cellView.bindData(bloodTests, savedState) {
                            onTrackEvent(
                                bloodTests.header?.title,
                                bloodTests.header?.more?.action, Home.Section.BloodTests::class
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Each subtype maps to a fixed view type from 0 to 5, and Unknown maps to -1.
     * onCreateViewHolder must use the same numbers, or rows get the wrong cell and bind nothing.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is Home.Section.Banners -> 0
            is Home.Section.Categories -> 1
            is Home.Section.Brands -> 2
            is Home.Section.Products -> 3
            is Home.Section.Nutritionists -> 4
            is Home.Section.BloodTests -> 5
            is Home.Section.Unknown -> -1
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        val cellView: SavedStateCellView<*> = when (viewType) {
            // Only banner cells register a dispose function. The list cells instead attach their
            // shared view pool.
            0 -> BannersViewPagerCellView(
                layoutMode,
                parent.context, localizationManager,
                onBannerClickListener
            ).also { disposeFunctions.add(it.getDisposeFunction()) }

            1 -> CategoriesHorizontalListCellView(
                parent.context, localizationManager,
                onCategoryClick
            ).also { it.setRecyclerViewPool(categoriesViewPool) }

            2 -> BrandsHorizontalListCellView(
                parent.context, localizationManager, onBrandClick
            ).also { it.setRecyclerViewPool(brandsViewPool) }

            3 -> ProductsHorizontalListCellView(
                parent.context,
                localizationManager,
                onIndexMapper,
                onItemSelectableCheck,
                onProductClick,
                onProductFavoriteClick,
                onProductCartClick,
                onRefresh,
                onProductSelect,
                onFavoriteToggle,
                country
            ).also { it.setRecyclerViewPool(productsViewPool) }

            4 -> NutritionistsHorizontalListCellView(
                parent.context, localizationManager,
                onNutritionistClickListener
            ).also { it.setRecyclerViewPool(nutritionistsViewPool) }

            // Any other view type, including -1 for Unknown, also gets a blood-test cell. Example:
            // an Unknown section at position 2 gets this cell, but in onBindViewHolder the cast to
            // Home.Section.BloodTests yields null, so the row stays empty.
            5 -> BloodTestHorizontalListCellView(
                layoutMode,
                parent.context, localizationManager,
                onBloodTestClickListener
            ).also { it.setRecyclerViewPool(bloodTestsViewPool) }

            else -> BloodTestHorizontalListCellView(
                layoutMode,
                parent.context, localizationManager,
                onBloodTestClickListener
            ).also { it.setRecyclerViewPool(bloodTestsViewPool) }
        }
        cellView.layoutParams = CellLayoutParams.create()
        return ItemHolder(cellView)
    }

    override fun onViewRecycled(holder: ItemHolder<*>) {
        super.onViewRecycled(holder)
        // The state is keyed by layoutPosition and read back by position in onBindViewHolder.
        // Entries are never removed here. So if the list changes, a state saved at position 3 is
        // restored into whatever section is later bound at position 3.
        savedStates[holder.layoutPosition] = (holder.content as SavedStateCellView<*>).savedStateValue
    }
}
