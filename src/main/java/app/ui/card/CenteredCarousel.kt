/*
 * A horizontal RecyclerView that snaps the nearest item to its center through LinearSnapHelper.
 * Equal start and end padding lets the first and last items reach the center too. Both padding
 * overrides replace any horizontal value with edgePadding, so callers can only change top and
 * bottom. Children and padding are not clipped, so neighbouring items stay drawn in the padded
 * edges, and a CarouselScrollListener is registered for every scroll.
 */
package app.ui.card

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

@SuppressLint("ViewConstructor")
class CenteredCarousel(
  context: Context,
  screenWidth: Int,
  val itemWidth: Int,
): RecyclerView(context, null) {
  val minScale = 0f
  val maxScale = 1f
  /**
   * Half the width left over beside one item; for example, screenWidth 1080 and itemWidth 600 give
   * (1080 - 600) / 2 = 240 px on each side.
   */
  val edgePadding = (screenWidth - itemWidth) / 2

  /** The adapter position last picked. */
  var currentPosition = 0
  
  init {
    clipToPadding = false
    clipChildren = false
    LinearSnapHelper().attachToRecyclerView(this)
    
    // Set padding so before and after items can be centered
    setPaddingRelative(
      start = edgePadding,
      top = 0,
      end = edgePadding,
      bottom = 0
    )
    addOnScrollListener(CarouselScrollListener(this))
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
  }
  
  /**
   * The left and right arguments are ignored so the centering padding cannot be overwritten; top
   * and bottom pass through.
   */
  override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
    super.setPadding(edgePadding, top, edgePadding, bottom)
  }
  override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
    super.setPaddingRelative(edgePadding, top, edgePadding, bottom)
  }
  
  
  fun interface OffsetListener {
    fun onOffset(absOffset: Float)
  }
}
