/*
 * Builds the orders screen on top of a swipeable list screen. The constructor sets the title and
 * binds the empty state, using an image copied into the cache directory when it can be loaded. It
 * then inserts a horizontal strip of sub-categories and configures the inherited vertical list
 * with an order adapter sized from the screen width. Taps and selections are only forwarded to the
 * callbacks passed in, and retrying a failed load refreshes that adapter.
 */
package com.lanrevan.provin.presentation.ui.screen.orders

import app.shop.ui.CategoryAdapter
import app.shop.ui.OrderAdapter
import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Category
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Order
import dimens.Dimens
import app.language2.LanguageManager
import ui.listeners.LayoutParamsFactory
import app.recycler.EdgeSpacingDecoration
import app.recycler.SpacingDecoration
import app.icon.ResourceProvider
import app.ui.card.ContentScreen.StateScreen.ListStateScreen
import app.order.view.OrderStyles
import localization.Strings
import java.io.File

@SuppressLint("ViewConstructor")
class OrdersView(
    context: Context,
    val screenWidth: Int,
    private val localizationManager: LanguageManager,
    private val country: Country?,
    private val onOrderClick: (Order) -> Unit,
    private val onCategoryClick: (Category.CategorySub) -> Unit,
    private val onOrdersSelected: (List<Order.CartItem>) -> Unit,
    private val listSubCategory: List<Category.CategorySub>,
    private val onEmptyButtonClick: () -> Unit,
) : ListStateScreen.SwipeListScreen(context, localizationManager) {

    /**
     * The lambda reads recyclerAdapter only when it runs, so it depends on the init block having
     * already assigned the lateinit adapter.
     */
    override fun getRetryAction(): () -> Unit = {
            recyclerAdapter.refresh()
        }

    lateinit var recyclerAdapter: OrderAdapter
    /**
     * This is declared above the init block, so it is initialized before the block uses it.
     * Property initializers and init blocks run in source order.
     */
    private val padding = Dimens.dp(20)

    init {
        orientation = VERTICAL

        actionBar.setTitle(Strings.text("My Orders"))

        // Cached copy of the empty-state image; null when it can't be loaded.
        val emptyImage: File? = try {
            val resource = ResourceProvider.getInstance().getResource("empty_state_cart", Resource.Type.Image)
            val file = File(emptyView.context.cacheDir, "empty_state_cart")
            resource.saveTo(file)
            file
        } catch (e: Throwable) {
            null
        }
        emptyView.bindState(
            emptyImage,
            title = Strings.text("You Don’t Have Any Order"),
            subtitle = Strings.text("Fill It With Joy & Purpose By Adding Products From The Provin Range!"),
            buttonText = Strings.buttonText(),
            buttonAction = { onEmptyButtonClick() },
            showButton = true
        )

        RecyclerView(context).apply {
            // Horizontal padding is the full 20dp value and vertical padding is half of it. For
            // example, 40px horizontal would give 20px vertical.
            setPaddingRelative(padding, padding / 2, padding, padding / 2)
            addItemDecoration(EdgeSpacingDecoration(localizationManager, padding / 2))
            // With clipping off, chips can scroll into the padded edges instead of being cut off
            // at them.
            clipToPadding = false
            layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
            adapter = CategoryAdapter(onCategoryClick).apply {
                setItems(listSubCategory)
            }
            // Index 1 places the strip second among this view's children, ahead of any later
            // children such as the list.
            this@OrdersView.addView(this, 1, LayoutParamsFactory.create())
        }

        with(recyclerView) {
            // Item size and spacing both come from the screen width. Half the spacing is applied
            // as side padding on the list itself.
            val dimension = OrderStyles.bodyStyle.computeDimension(screenWidth)
            addItemDecoration(SpacingDecoration(dimension.spacing))
            setPaddingRelative(dimension.spacing / 2, 0, dimension.spacing / 2, 0)
            clipToPadding = false
            clipChildren = false
            recyclerAdapter = OrderAdapter(dimension.size, onOrderClick, onOrdersSelected, screenWidth, country)
            // This is wired before the adapter is attached, so its loading and error states are
            // bound to this screen from the first page.
            recyclerAdapter.setupPaginationUiStatesByView(this@OrdersView)
            adapter = recyclerAdapter
            layoutManager = LinearLayoutManager(context, VERTICAL, false)
        }
    }

}
