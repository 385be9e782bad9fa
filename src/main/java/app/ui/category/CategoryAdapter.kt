package app.ui.category

import android.view.ViewGroup
import app.recycler.SimpleListAdapter
import ui.listeners.CellLayout
import ui.util.GridMetrics
import com.lanrevan.provin.core.entity.Category

/**
 * A [SimpleListAdapter] implementation for rendering a list of [Category] items in a RecyclerView.
 *
 * Each category is represented as a [PressableImageCard], and this adapter handles:
 * - View creation and layout sizing based on the provided [GridMetrics.Size2] dimensions.
 * - Image binding.
 * - Triggering a callback when a category item is selected.
 */
class CategoryAdapter(
    val dims: GridMetrics.Size2,

    /**
     * A lambda invoked when the user selects a category.
     *
     * @param category The [Category] that was selected.
     */
    val onCategoryClick: (Category) -> Unit
) : SimpleListAdapter<Category>() {

    /**
     * Triggers the [onCategoryClick] callback with the [Category]
     * at the given [index].
     */
    override fun onItemClick(index: Int) {
        // The category is looked up from the current items at call time, so the index must still
        // be in range.
        onCategoryClick.invoke(items[index])
    }

    /**
     * Called to bind the [Category] data to a [PressableImageCard].
     *
     * Loads the category image if the category has one.
     */
    override fun onBindViewHolder(holder: SimpleListAdapter.ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        val card = holder.content as PressableImageCard
        val category = items[position]
        card.apply {
            // A category with a null image triggers no load, and the card's image view is cleared.
            image.setImageUrl(category.image)
        }
    }

    /**
     * Called to create a new [PressableImageCard] view wrapped in an [SimpleListAdapter.ItemHolder].
     *
     * The view is given fixed dimensions based on [dims].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleListAdapter.ItemHolder<*> {
        return SimpleListAdapter.ItemHolder(
            PressableImageCard(parent.context).apply {
                // Every cell gets the same fixed size from dims, whatever the size of the loaded
                // image.
                layoutParams = CellLayout(dims.width, dims.height)
            }
        )
    }
}
