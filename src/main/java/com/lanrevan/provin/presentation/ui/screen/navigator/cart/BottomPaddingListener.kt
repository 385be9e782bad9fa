/*
 * One-shot layout listener. On the first layout change of the view it is attached to, it gives the
 * scroll view a top padding of half of Dimens.dp(20) and a bottom padding equal to the cart
 * summary bar's height at that moment.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.cart

import android.view.View
import dimens.Dimens
import androidx.core.widget.NestedScrollView

class BottomPaddingListener(
    private val scrollView: NestedScrollView,
    private val cartView: CartView
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Removing itself first makes this run once. Later height changes of the bar leave the
        // padding as set here.
        view.removeOnLayoutChangeListener(this)
        scrollView.setPaddingRelative(
            0, Dimens.dp(20) / 2, 0, cartView.actionBottomView.height
        )
    }
}
