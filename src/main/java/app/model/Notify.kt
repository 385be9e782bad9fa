/*
 * Flat record of one item with English and Arabic names, current and optional old price, and size
 * and weight values.
 */
package app.model

/**
 * isDeleted and isDisabled are Int, not Boolean; cDate and uDate stay plain strings.
 */
data class Notify(
    val id: Int,
    val productId: Int,
    val englishName: String,
    val arabicName: String,
    val price: Double,
    val oldPrice: Double?,
    val code: String,
    val limit: Int,
    val height: Double,
    val weight: Double,
    val width: Double,
    val length: Double,
    val isDeleted: Int,
    val isDisabled: Int,
    val cDate: String,
    val uDate: String,
    val image: List<String>,
    val name: String
) : Model
