/*
 * Calls onScroll, then reposts itself on the handler after delay, so scrolling repeats while that
 * handler is non-null.
 */
package com.lanrevan.provin.presentation.ui.view.cellview.home

class AutoScrollRunnable(
    private val onScroll: () -> Unit,
    private val autoScrollHandler: BannersViewPagerCellView.AutoScrollHandler,
    private val delay: Long
) : Runnable {

    override fun run() {
        onScroll()
        autoScrollHandler.handler?.postDelayed(this, delay)
    }
}
