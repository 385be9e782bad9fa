/*
 * On every page change, marks the thumbnail at the same position as chosen and smoothly scrolls
 * the thumbnail list to it. Pager index and thumbnail index are treated as the same.
 */
package app.productdetail.nav

import androidx.viewpager2.widget.ViewPager2
import com.lanrevan.provin.presentation.ui.screen.productdetail.ProductDetailView

/** Keeps the thumbnail strip on the page the image pager shows. */
class ThumbnailPageChangeCallback(private val view: ProductDetailView) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        view.thumbnailAdapter.onItemClick(position)
        view.thumbnailList.smoothScrollToPosition(position)
    }
}
