/*
 * Collects drawable settings through chained setters and property aliases into one Properties
 * object, and turns them into a Drawable only when build or force runs. build calls buildShape,
 * which fills a GradientDrawable from Properties and the selected fill and may wrap it in a
 * RippleDrawable. build then wraps that result in an InsetDrawable when insets are set. Many names
 * write the same field, so the last call to any of them wins. Each build makes new drawables, so
 * one builder can be built more than once.
 */
package com.lanrevan.nzcodebase.ui.drawable

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.RippleDrawable
import ui.util.ThemeColor

/**
 * Builds a GradientDrawable: rectangle (shape 0) or oval (shape 1), corner radii, fill, stroke
 * (solid or dashed), an optional linear gradient and an optional ripple over it. Colours resolve
 * for the context's light or dark mode (the light one without a context).
 */
class ShapeBuilder(val context: Context? = null) {

    /**
     * A plain mutable holder. borderWidth, border and strokeWeight, fillColor, borderColor and
     * angleDegrees are only other names for strokeWidth, solidColor, strokeColor and
     * gradientAngle.
     */
    class Properties {
        var shape: Int = GradientDrawable.RECTANGLE
        var strokeWidth: Int = 0
        var borderWidth: Int
            get() = strokeWidth
            set(value) { strokeWidth = value }
        var border: Int
            get() = strokeWidth
            set(value) { strokeWidth = value }
        var strokeWeight: Int
            get() = strokeWidth
            set(value) { strokeWidth = value }
        var solidColor: ThemeColor? = null
        var fillColor: ThemeColor?
            get() = solidColor
            set(value) { solidColor = value }
        var strokeColor: ThemeColor? = null
        var borderColor: ThemeColor?
            get() = strokeColor
            set(value) { strokeColor = value }
        var rippleColor: ThemeColor? = null
        /**
         * Eight floats, an x and a y radius for each corner in GradientDrawable order. All zeros
         * gives square corners.
         */
        var radii: FloatArray = FloatArray(8)
        var useGradient: Boolean = false
        var gradientType: Int = GradientDrawable.LINEAR_GRADIENT
        var gradientColors: List<ThemeColor> = emptyList()
        var stops: Int = 0
        /**
         * Wins over gradientAngle in buildShape: when true, the gradient runs bottom to top
         * whatever the angle is.
         */
        var isVertical: Boolean = false
        /**
         * Only 90, 180 and 270 are recognised. Any other value, such as 45, gives LEFT_RIGHT.
         */
        var gradientAngle: Int = 0
        var angleDegrees: Int
            get() = gradientAngle
            set(value) { gradientAngle = value }
        /**
         * A dash width of 0 draws a solid stroke, whatever dashGap is.
         */
        var dashWidth: Int = 0
        var dashGap: Int = 0
    }

    /**
     * spec, config and state all return this same instance, so edits through any of them affect
     * the next build.
     */
    val properties = Properties()
    val spec get() = properties
    val config get() = properties
    val state get() = properties

    /**
     * The getter reads only the top-left x radius, so after cornerRadii(4, 8, 8, 4) it returns 4.
     * The setter applies the radius to all four corners.
     */
    var cornerRadius: Int
        get() = properties.radii[0].toInt()
        set(value) { cornerRadius(value) }

    /** Settings are read at build(), so there is nothing to refresh before it. */
    fun update() = this
    fun rectangle() = apply { properties.shape = GradientDrawable.RECTANGLE }
    fun oval() = apply { properties.shape = GradientDrawable.OVAL }
    /**
     * An oval is only a circle when the drawable's bounds are square.
     */
    fun circle() = oval()

    fun cornerRadius(radius: Int) = cornerRadii(radius, radius, radius, radius)
    fun corners(radius: Int) = cornerRadius(radius)
    fun corners(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) =
        cornerRadii(topLeft, topRight, bottomRight, bottomLeft)
    fun cornersRadius(radius: Int) = cornerRadius(radius)
    fun radius(radius: Int) = cornerRadius(radius)
    fun setCornerRadius(radius: Int) = cornerRadius(radius)

    /** Top-left, top-right, bottom-right, bottom-left. */
    fun cornerRadii(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) = apply {
        // Each radius is written twice, as x and y. For example, cornerRadii(8, 0, 0, 8) stores
        // [8, 8, 0, 0, 0, 0, 8, 8], which rounds only the left corners.
        properties.radii = floatArrayOf(
            topLeft.toFloat(), topLeft.toFloat(), topRight.toFloat(), topRight.toFloat(),
            bottomRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat(), bottomLeft.toFloat()
        )
    }
    fun setCornerRadii(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) =
        cornerRadii(topLeft, topRight, bottomRight, bottomLeft)

    fun solidColor(color: ThemeColor) = apply { properties.solidColor = color }
    /**
     * A plain Int colour is used for both light and dark mode.
     */
    fun solidColor(color: Int) = solidColor(ThemeColor(color, color))
    fun setSolidColor(color: ThemeColor) = solidColor(color)
    fun setSolidColor(color: Int) = solidColor(color)
    fun fill(color: ThemeColor) = solidColor(color)
    fun fill(color: Int) = solidColor(color)
    fun fillColor(color: ThemeColor) = solidColor(color)
    fun fillColor(color: Int) = solidColor(color)
    fun setFillColor(color: ThemeColor) = solidColor(color)
    fun setFillColor(color: Int) = solidColor(color)
    fun color(color: ThemeColor) = solidColor(color)
    fun setColor(color: ThemeColor) = solidColor(color)
    fun setColor(color: Int) = solidColor(color)

    fun strokeColor(color: ThemeColor) = apply { properties.strokeColor = color }
    fun strokeColor(color: Int) = strokeColor(ThemeColor(color, color))
    fun setStrokeColor(color: ThemeColor) = strokeColor(color)
    fun setStrokeColor(color: Int) = strokeColor(color)
    fun strokeWidth(width: Int) = apply { properties.strokeWidth = width }
    fun setStrokeWidth(width: Int) = strokeWidth(width)
    fun stroke(color: ThemeColor) = strokeColor(color)

    /** The names SkuItemView builds with: radius, fill, the fill while selected, border. */
    fun withCornerRadius(radius: Int) = cornerRadius(radius)
    fun withSolidColor(color: ThemeColor) = solidColor(color)
    fun withSecondaryColor(color: ThemeColor) = selectedFill(color)
    fun withBorderColor(color: ThemeColor) = strokeColor(color)

    /** The stroke as a property, as BloodDetailFragment sets it (stroke.width = 0). */
    val stroke: Stroke get() = Stroke()
    /**
     * Each read of stroke creates a new Stroke, but it holds no state of its own: width reads and
     * writes properties.strokeWidth.
     */
    inner class Stroke {
        var width: Int
            get() = properties.strokeWidth
            set(value) { properties.strokeWidth = value }
    }
    fun stroke(width: Int, color: ThemeColor) = strokeWidth(width).strokeColor(color)

    fun rippleColor(color: ThemeColor) = apply { properties.rippleColor = color }
    fun ripple(color: ThemeColor) = rippleColor(color)
    fun pressedColor(color: ThemeColor) = rippleColor(color)

    /**
     * With fewer than two colours the flag is still set, but buildShape falls back to the solid
     * fill.
     */
    fun gradient(vararg colors: ThemeColor) = apply {
        properties.useGradient = true
        properties.gradientColors = colors.toList()
    }

    private fun resolve(color: ThemeColor): Int = context?.let { color.resolve(it) } ?: color.lightColor

    /** Empty space (px) around the shape, left, top, right, bottom: build() wraps it in an InsetDrawable. */
    fun insets(left: Int, top: Int, right: Int, bottom: Int) = apply { insetBounds = intArrayOf(left, top, right, bottom) }
    private var insetBounds: IntArray? = null

    fun build(): Drawable {
        val shape = buildShape()
        // Without insets the shape is returned as it is. With insets, any ripple sits inside the
        // InsetDrawable, so the insets shrink the ripple area too.
        val inset = insetBounds ?: return shape
        return InsetDrawable(shape, inset[0], inset[1], inset[2], inset[3])
    }

    private fun buildShape(): Drawable {
        val p = properties
        val drawable = GradientDrawable()
        drawable.shape = p.shape
        // Corner radii apply only to rectangles. The array is copied, so later changes to
        // properties.radii do not reach a drawable that was already built.
        if (p.shape == GradientDrawable.RECTANGLE) drawable.cornerRadii = p.radii.copyOf()
        // The gradient path ignores solidColor and the selected fill entirely.
        if (p.useGradient && p.gradientColors.size >= 2) {
            drawable.gradientType = p.gradientType
            drawable.colors = p.gradientColors.map { resolve(it) }.toIntArray()
            drawable.orientation = when {
                // For example, gradientAngle 270 with isVertical false gives TOP_BOTTOM, and 0
                // gives LEFT_RIGHT.
                p.isVertical || p.gradientAngle == 90 -> GradientDrawable.Orientation.BOTTOM_TOP
                p.gradientAngle == 270 -> GradientDrawable.Orientation.TOP_BOTTOM
                p.gradientAngle == 180 -> GradientDrawable.Orientation.RIGHT_LEFT
                else -> GradientDrawable.Orientation.LEFT_RIGHT
            }
        } else {
            p.solidColor?.let { drawable.setColor(resolve(it)) }
            // A selected fill replaces the plain fill with a two-state list: the selected colour
            // while selected, and otherwise solidColor, or 0 (transparent) when there is none.
            selectedFillColor?.let { drawable.color = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()), intArrayOf(resolve(it), p.solidColor?.let { c -> resolve(c) } ?: 0)) }
        }
        // The stroke is drawn only when a colour is set; a width without a colour draws nothing.
        p.strokeColor?.let {
            drawable.setStroke(p.strokeWidth, resolve(it), p.dashWidth.toFloat(), p.dashGap.toFloat())
        }
        val ripple = p.rippleColor ?: return drawable
        // The mask repeats the shape and corners, so the ripple is clipped to the same outline.
        val mask = GradientDrawable().apply {
            shape = p.shape
            if (p.shape == GradientDrawable.RECTANGLE) cornerRadii = p.radii.copyOf()
            setColor(resolve(ripple))
        }
        // The ripple colour serves as both the ripple tint and the mask fill.
        return RippleDrawable(ColorStateList.valueOf(resolve(ripple)), drawable, mask)
    }

    /** Property-style setters, as the screens assign them inside apply { }. */
    var strokeWidth: Int
        get() = properties.strokeWidth
        set(value) { strokeWidth(value) }
    var fillColor: ThemeColor?
        get() = properties.solidColor
        set(value) { properties.solidColor = value }
    var strokeColor: ThemeColor?
        get() = properties.strokeColor
        set(value) { properties.strokeColor = value }
    fun strokeSolidColor(color: ThemeColor) = apply { properties.strokeColor = color }
    fun force(): Drawable = build()
    /** Fill while the view is selected. */
    fun selectedFill(color: ThemeColor) = apply { selectedFillColor = color }
    /**
     * This lives outside Properties, so spec, config and state do not expose it. Only buildShape
     * reads it.
     */
    private var selectedFillColor: ThemeColor? = null
    /** Idle (unselected) fill and stroke, and the fill while selected (ProvinSelectableCellView). */
    var colorIdle: ThemeColor?
        get() = properties.solidColor
        set(value) { properties.solidColor = value }
    var strokeColorIdle: ThemeColor?
        get() = properties.strokeColor
        set(value) { properties.strokeColor = value }
    /**
     * Reads and writes the same field as selectedFill.
     */
    var colorSelected: ThemeColor?
        get() = selectedFillColor
        set(value) { selectedFillColor = value }
}
