/*
 * Lists a product's images and videos as square thumbnails of itemSize and keeps a single
 * selection in the items' own selected flags. getItemViewType maps each ImageType to a view type,
 * and onCreateViewHolder builds the matching thumbnail view. onBindViewHolder hands the item to
 * bind, which draws the outline from that flag. A tap moves the flag, redraws the affected rows
 * and reports the new index.
 */
package app.cart.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.ImageInfo
import app.recycler.SimpleListAdapter
import com.lanrevan.provin.data.network.model.dao.ImageType
import ui.listeners.CellLayout
import ui.util.ThemeColor

class ProductImageAdapter(
    private val color: ThemeColor,
    private val defaultImage: String,
    private val itemSize: Int,
    private val onImageSelected: (Int) -> Unit
) : SimpleListAdapter<ImageInfo>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemHolder<*> {
        val view = when(viewType) {
            1 -> {
                ImageThumbnailView.VideoThumbnailView(parent.context)
            }
            2 -> {
                ImageThumbnailView(parent.context)
            }
            else -> throw IllegalArgumentException("Unknown Image ViewType")
        }
        view.layoutParams = CellLayout(itemSize, itemSize)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        with(holder.content as ImageThumbnailView) {
            // Both branches make the same call, and normal dispatch runs the video override of
            // bind either way.
            when(this) {
                is ImageThumbnailView.VideoThumbnailView -> {
                    bind(items[position], defaultImage, color)
                }
                else -> {
                    bind(items[position], defaultImage, color)
                }
            }
        }
    }

    /**
     * This when has no else branch, so it must cover every ImageType. VIDEO and YOUTUBE share the
     * video view.
     */
    override fun getItemViewType(position: Int): Int = when(items[position].type) {
        ImageType.IMAGE -> 2
        ImageType.VIDEO,
        ImageType.YOUTUBE -> 1
    }

    override fun onItemClick(position: Int) {
        var last = items.indexOfFirst { it.selected }
        // Tapping the current selection again redraws nothing and skips onImageSelected. For
        // example, with item 1 selected, tapping 3 clears 1, redraws 1 and 3, then reports 3.
        if(last == position) return
        items[position].selected = true
        // When no item was selected, last is -1, so only the tapped row is marked and redrawn.
        if(last != -1) {
            items[last].selected = false
            notifyItemChanged(last)
        }
        notifyItemChanged(position)
        onImageSelected(position)
    }
}
