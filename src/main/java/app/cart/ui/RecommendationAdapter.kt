/*
 * Shows nutritionist recommendations as RecommendationItemView cells and hands a tapped item to
 * the callback. Cell width depends on how many items the list holds.
 */
package app.cart.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.SimpleListAdapter
import com.lanrevan.provin.core.entity.Product
import ui.listeners.CellLayout

class RecommendationAdapter(
    val singleItemWidth: Int,
    val pairItemWidth: Int,
    val onRecommendationClickListener: (Product.ProductDetail.Recommendation) ->
    Unit
) : SimpleListAdapter<Product.ProductDetail.Recommendation>() {

    override fun onItemClick(position: Int) {
        onRecommendationClickListener(items[position])
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        val content = holder.content as RecommendationItemView
        content.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        return ItemHolder(
            RecommendationItemView(
                parent.context,
                onRecommendationClickListener
            ).apply {
                // The width is fixed when the holder is created, using itemCount at that moment.
                // For example, 1 item gives singleItemWidth and 3 items give pairItemWidth.
                layoutParams = CellLayout(
                    if (itemCount < 2) singleItemWidth else pairItemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        )
    }
}
