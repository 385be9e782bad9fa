/*
 * Immutable banner data: an action string, an image, a Style and optional slider sizing values,
 * with UNKNOWN among the styles.
 */
package com.lanrevan.provin.core.entity

import app.model.Model

data class Banner(
    val id: Int,
    val action: String,
    val image: String,
    val style: Style,
    val sliderWidth: Int?,
    val sliderHeight: Int?,
    val sliderShadow: Int?,
    val sliderFullWidth: Int,
    val sliderRadius: Int?
): Model {

    enum class Style {
        FULL, MARGIN, MARGIN_WITH_SIDE, CUSTOM, UNKNOWN
    }
}
