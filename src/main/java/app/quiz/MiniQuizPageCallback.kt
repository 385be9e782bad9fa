/*
 * On every page selection, sets the progress bar's progress to the pager's current item index.
 */
package app.quiz

import androidx.viewpager2.widget.ViewPager2

class MiniQuizPageCallback(val miniQuizView: MiniQuizView) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        with(miniQuizView) {
            progressBar.progress = viewPager.currentItem
        }
    }
}
