package app.onboarding

import androidx.viewpager2.widget.ViewPager2

class ProgressPageCallback(
    val owner: MiniQuizView,
) : ViewPager2.OnPageChangeCallback() {
    // Mirrors the pager's current page in the progress bar
    override fun onPageSelected(position: Int) {
        with(owner) {
            // Uses `pager.currentItem`, not `position`, so progress is the zero-based page index.
            progressBar.progress = pager.currentItem
        }
    }
}
