/*
 * Holds an image with mute and playing flags. equals and hashCode use only the image, so two
 * states that differ only in those flags count as equal.
 */
package app.cart.ui

import app.model.ImageInfo

data class VideoUiState(
    val image: ImageInfo,
    val isMute: Boolean,
    val isPlaying: Boolean
) {
    // Two states are equal when they show the same image
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as VideoUiState
        if (image != other.image) return false
        return true
    }

    override fun hashCode(): Int = image.hashCode()

    override fun toString(): String =
        "VideoUI(image=$image, isMute=$isMute, isPlaying=$isPlaying)"
}
