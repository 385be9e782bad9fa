/*
 * Pager tap callback: it fires onViewPagerTap, loads the tapped image's url into the viewer's
 * logoView and then makes the full-screen viewer visible.
 */
package com.lanrevan.provin.presentation.ui.screen.productdetail

import androidx.core.view.isVisible
import app.common.ImageRequestBuilder
import app.model.ImageInfo

internal class ProductDetailViewCreateViewPager11(private val view: ProductDetailView) : (ImageInfo) -> Unit {
    override fun invoke(image: ImageInfo) {
        view.onViewPagerTap.invoke()
        with(view.imageViewer) {
            ImageRequestBuilder(this@with.context).apply { url = image.url }.into(this@with.logoView)
            isVisible = true
        }
    }
}
