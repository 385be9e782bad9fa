/*
 * Screen states a view model reports: loading, data, empty, network error, or an API error with an
 * optional message; all but ApiError are singletons.
 */
package app.ui.state

sealed class UiState {

    object Loading : UiState()
    object Data : UiState()
    object Empty : UiState()
    object NetworkError : UiState()
    class ApiError(val msg: String?) : UiState() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is UiState.ApiError) return false

            if (msg != other.msg) return false

            return true
        }

        override fun hashCode(): Int {
            // Equal ApiErrors hash alike; a null message hashes to 0.
            return msg?.hashCode() ?: 0
        }

        /**
         * Overrides the base toString, so ApiError(null) prints "ApiError(msg=null)".
         */
        override fun toString() = "ApiError(msg=$msg)"
    }

    override fun toString(): String {
        return when (this) {
            is Loading -> "Loading"
            is Empty -> "Empty"
            is NetworkError -> "NetworkError"
            is ApiError -> "ApiError(msg: $msg)"
            is Data -> "Data"
        }
    }
}
