/*
 * On every scroll callback, it posts a new CarouselUpdater for the carousel to the view's message
 * queue, so the update runs after onScrolled returns.
 */
package app.ui.card

import androidx.recyclerview.widget.RecyclerView

class CarouselScrollListener(
  val carousel: CenteredCarousel,
): RecyclerView.OnScrollListener() {
  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    super.onScrolled(recyclerView, dx, dy)
    carousel.post(CarouselUpdater(carousel))
  }
}
