/*
 * Moves a ViewPager2 without animation from either of the two pages at each end to the matching
 * inner page when scrolling settles, or from the outermost page when dragging starts.
 */
package app.ui

import androidx.viewpager2.widget.ViewPager2

// Jumps between duplicated edge pages so the pager appears to loop.
class InfinitePagerListener(private val pager: ViewPager2) : ViewPager2.OnPageChangeCallback() {
  override fun onPageScrollStateChanged(state: Int) {
    val adapter = pager.adapter ?: return
    when (state) {
      ViewPager2.SCROLL_STATE_IDLE -> when (pager.currentItem) {
        // With 10 items, settling on page 1 jumps to page 7, and settling on page 8 jumps to page
        // 2.
        1 -> pager.setCurrentItem(adapter.itemCount - 3, false)
        adapter.itemCount - 2 -> pager.setCurrentItem(2, false)
        adapter.itemCount - 1 -> pager.setCurrentItem(3, false)
        0 -> pager.setCurrentItem(adapter.itemCount - 4, false)
      }
      ViewPager2.SCROLL_STATE_DRAGGING -> when (pager.currentItem) {
        adapter.itemCount - 1 -> {
          pager.setCurrentItem(3, false)
        }
        0 -> {
          pager.setCurrentItem(adapter.itemCount - 4, false)
        }
      }
    }
  }
}
