/*
 * Image view whose four corners are each rounded with their own radius, set once at construction
 * by rebuilding the inherited ShapeAppearanceModel.
 */
package app.view

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

/**
 * Radii reach the builder unchanged, so they use whatever units the caller passes; a radius of 0
 * leaves that corner square.
 */
@SuppressLint("ViewConstructor")
open class CornerRadiusView(
        context: Context,
        topLeft: Float,
        topRight: Float,
        bottomLeft: Float,
        bottomRight: Float
) : ShapeableImageView(context) {

    init {
        // Every corner gets a rounded treatment of its own absolute size.
        shapeAppearanceModel = shapeAppearanceModel.toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, topLeft)
            .setTopRightCorner(CornerFamily.ROUNDED, topRight)
            .setBottomLeftCorner(CornerFamily.ROUNDED, bottomLeft)
            .setBottomRightCorner(CornerFamily.ROUNDED, bottomRight)
            .build()
    }
}
