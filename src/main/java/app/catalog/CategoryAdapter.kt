/*
 * Lists categories as tiles. The abstract base turns a tap at a position into the matching
 * category from the adapter's items and hands it to onCategoryClick. The nested list adapter
 * creates 80dp-wide icon-and-label tiles and binds the name, a circle in the category colour, and
 * an optional icon.
 */
package app.catalog

import android.graphics.Color
import android.view.ViewGroup
import app.common.ImageRequestBuilder
import app.order.view.TileView
import app.recycler.SimpleListAdapter
import com.lanrevan.provin.core.entity.Category
import ui.listeners.CellLayout
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import dimens.dp

/**
 * Base adapter that reports the Category at the tapped position to onCategoryClick.
 */
abstract class CategoryAdapter<V : TileView>(private val onCategoryClick: (Category) -> Unit)
    : SimpleListAdapter<Category>() {

    override fun onItemClick(position: Int) {
        // Reads items rather than a constructor list, so taps follow the adapter's current data.
        onCategoryClick.invoke(items[position])
    }

    class CategoryListAdapter(onCategoryClick: (Category) -> Unit)
        : CategoryAdapter<TileView.IconLabelTile>(onCategoryClick) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> =
            ItemHolder(TileView.IconLabelTile(parent.context).apply {
                layoutParams = CellLayout(80.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
            })


        override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) = super.onBindViewHolder(holder, position).run {
            val view = holder.content as TileView.IconLabelTile
            val category = items[position]
            view.apply {
                labelText.text = category.name
                iconImage.run {
                    background = ShapeBuilder(context).apply {
                        circle()
                        // Color.parseColor throws for an unparseable string, so category.color
                        // must be a valid colour.
                        solidColor(Color.parseColor(category.color))
                    }.build()
                    // With no icon no image request is made, and only the coloured circle is set.
                    category.icon?.also {
                        ImageRequestBuilder(context).apply {
                            setResource(it)
                            into(iconImage)
                        }
                    }
                }
            }
            return@run
        }


    }


}
