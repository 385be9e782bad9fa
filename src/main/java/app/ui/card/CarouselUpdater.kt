/*
 * A Runnable that, each time it runs, scales the carousel's children by how far their centres sit
 * from the carousel's centre, and marks only the nearest child selected.
 */
package app.ui.card

import kotlin.math.abs

/**
 * Scales the carousel's cells by their distance from its centre (full size at the centre, half at
 * an edge) and marks the centred cell selected.
 */
class CarouselUpdater(private val carousel: CenteredCarousel) : Runnable {
    override fun run() {
        val center = carousel.width / 2f
        if (center <= 0f) return
        var nearest: android.view.View? = null
        for (i in 0 until carousel.childCount) {
            val child = carousel.getChildAt(i)
            val distance = abs(child.left + child.width / 2f - center)
            // With width 1000, maxScale 1 and minScale 0.5, a child centred 250 from the middle
            // scales to 0.75, and one 500 or farther away gets 0.5.
            val scale = (carousel.maxScale - distance / carousel.width).coerceIn(carousel.minScale, carousel.maxScale)
            child.scaleX = scale
            child.scaleY = scale
            if (nearest == null || distance < abs(nearest.left + nearest.width / 2f - center)) nearest = child
        }
        for (i in 0 until carousel.childCount) carousel.getChildAt(i).let { it.isSelected = it == nearest }
    }
}
