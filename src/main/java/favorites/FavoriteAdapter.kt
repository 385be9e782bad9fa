/*
 * Shows favorites as same-size image cards in a RecyclerView. Each row is built as an
 * ImageCardView sized by the given metrics and bound to a favorite's name and image. Tapping a row
 * passes that favorite to the callback.
 */
package favorites

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cards.ImageCardView
import app.recycler.SimpleListAdapter
import app.ui.handlers.ImageRequestFactory
import com.lanrevan.provin.core.entity.Favorite
import ui.listeners.CellLayout
import ui.util.GridMetrics

internal class FavoriteAdapter(
  private val size: GridMetrics.Size2,
  private val onAddIntoListClickListener: (Favorite) -> Unit,
) : SimpleListAdapter<Favorite>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val card = ImageCardView(parent.context)
    // Every cell gets the same width and height from the size passed in, so the grid stays even.
    card.layoutParams = CellLayout(size.width, size.height)

    return ItemHolder(card)
  }

  override fun onBindViewHolder(holder: ItemHolder, position: Int) {
    super.onBindViewHolder(holder, position)
    // The cast works because onCreateViewHolder wraps an ImageCardView in every holder it makes.
    val card = holder.content as ImageCardView
    val favorite = items[position]

    card.labelView.text = favorite.name
    val image = favorite.image
    if (image != null) {
      val builder = ImageRequestFactory.createRequest(card.context)
      builder.resource = image
      builder.into(card.thumbnail)
    } else {
      // Holders are recycled, so a favorite without an image clears the thumbnail. Without this, a
      // reused card would show the previous favorite's picture.
      card.thumbnail.setImageDrawable(null)
    }
  }

  /**
   * The callback runs with the item each time its row is tapped.
   */
  override fun onItemClick(position: Int) {
    val item = items[position]
    onAddIntoListClickListener(item)
  }
}
