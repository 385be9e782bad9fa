/*
 * Extends the shared product list with a category header. Nearly all callbacks pass straight to
 * ProductListView. This class adds a detail action bar with a cart badge, and an AppBarLayout that
 * stacks an icon image over a horizontal sub-category strip. Only the sub-category selection, the
 * cart action and the language manager are used here. The init block inserts both additions at the
 * top of the vertical layout, ahead of anything the base class has already added.
 */
package app.navigation5

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import app.ui.card.ActionBar
import app.ui.card.CountBadge
import app.ui.category2.SubCategoryAdapter
import com.google.android.material.appbar.AppBarLayout
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListView
import dimens.Dimens
import ui.listeners.LinearLayoutParams

/**
 * The category screen's product list: the category's action bar (hidden until the category
 * arrives), and above the grid the category icon and its sub-category labels. Built in code only.
 */
@SuppressLint("ViewConstructor")
class CategoryProductListView(
    context: Context,
    localizationManager: LanguageManager,
    onSubCategorySelected: (Category.CategorySub) -> Unit,
    showCartAction: () -> Unit,
    width: Int,
    country: Country,
    openFilterSearch: () -> Unit,
    openSortList: () -> Unit,
    openProduct: (Product) -> Unit,
    getCartItemCount: (Int) -> Int,
    getIsNotifyEnabled: (Int) -> Boolean,
    iterateProduct: (Product) -> Unit,
    isNutritionist: Boolean,
    deteriorateProduct: (Product) -> Unit,
    onInfoClick: () -> Unit,
    addToList: (Product) -> Unit,
    onNotifyClick: (Int, Boolean) -> Unit
) : ProductListView(
    context, width, country, openFilterSearch, openSortList, openProduct, getCartItemCount,
    getIsNotifyEnabled, iterateProduct, deteriorateProduct, isNutritionist, onInfoClick, addToList, onNotifyClick
) {
    /**
     * Starts GONE, and nothing in this class ever makes it visible, so whichever code binds the
     * category must show it.
     */
    val toolbar = ActionBar.DetailActionBar(context, localizationManager).apply { visibility = View.GONE }
    /**
     * Shows the cart icon. As the toolbar's end button, a tap on it runs showCartAction.
     */
    val cartButton = CountBadge(context, localizationManager)
    val appBarLayout = AppBarLayout(context)
    val emptyImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_INSIDE }
    /**
     * internal, so it is visible only within the module; each tap on a sub-category goes to
     * onSubCategorySelected.
     */
    internal val subCategoryAdapter = SubCategoryAdapter(onSubCategorySelected)

    init {
        orientation = VERTICAL
        cartButton.setIcon("cart")
        toolbar.addEndButton(cartButton) { showCartAction() }
        toolbar.setColorBackIcon(ColorPalette.white)
        // The icon row has a fixed 60 dp height. CENTER_INSIDE shrinks a larger image to fit
        // without cropping and never enlarges a small one.
        appBarLayout.addView(emptyImageView, LinearLayoutParams(height = Dimens.dp(60)))
        // Horizontal strip with 10 dp of padding on every side. Turning clipToPadding off lets
        // items scroll through the padded edges instead of being cut off at them.
        appBarLayout.addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = subCategoryAdapter
            val padding = Dimens.dp(10)
            setPaddingRelative(padding, padding, padding, padding)
            clipToPadding = false
        }, LinearLayoutParams.create())
        // Indexes 0 and 1 place the toolbar and then the header before the base list's own views,
        // so the list itself stays below them.
        addView(toolbar, 0, LinearLayoutParams.LayoutParamsFactory.actionBarParams())
        addView(appBarLayout, 1, LinearLayoutParams.create())
    }
}
