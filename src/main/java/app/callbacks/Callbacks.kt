/*
 * Holds an optional onClose handler that receives a value of T.
 */
package app.callbacks

data class Callbacks<T>(
    val onClose: ((T) -> Unit)? = null,
)
