package app.view

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("ViewConstructor")
open class CornerRadiusView(
        context: Context,
        topLeft: Float,
        topRight: Float,
        bottomLeft: Float,
        bottomRight: Float
) : n7.a_2(context) {

    init {
        // Every corner gets a new treatment first, then its own absolute size
        val builder = t7.k_2.a_2(shapeAppearanceModel)
        builder.a = e.a_2.a(0)
        // A size from b() is applied only when it isn't -1.0f, and the next line overwrites it
        // anyway. Each corner therefore ends at its constructor argument.
        val topLeftDefaultSize = t7.k_2.a_2.b(builder.a)
        if (topLeftDefaultSize != -1.0f) {
            builder.e = t7.a_2(topLeftDefaultSize)
        }
        builder.e = t7.a_2(topLeft)
        // Pairs follow the parameter names: a/e top-left, b/f top-right, d/h bottom-left, c/g
        // bottom-right. The bottom pairs are not in letter order.
        builder.b = e.a_2.a(0)
        val topRightDefaultSize = t7.k_2.a_2.b(builder.b)
        if (topRightDefaultSize != -1.0f) {
            builder.f = t7.a_2(topRightDefaultSize)
        }
        builder.f = t7.a_2(topRight)
        builder.d = e.a_2.a(0)
        val bottomLeftDefaultSize = t7.k_2.a_2.b(builder.d)
        if (bottomLeftDefaultSize != -1.0f) {
            builder.h = t7.a_2(bottomLeftDefaultSize)
        }
        builder.h = t7.a_2(bottomLeft)
        builder.c = e.a_2.a(0)
        val bottomRightDefaultSize = t7.k_2.a_2.b(builder.c)
        if (bottomRightDefaultSize != -1.0f) {
            builder.g = t7.a_2(bottomRightDefaultSize)
        }
        builder.g = t7.a_2(bottomRight)
        shapeAppearanceModel = t7.k_2(builder)
    }
}
