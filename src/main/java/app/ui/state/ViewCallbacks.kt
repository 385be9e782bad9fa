package app.ui.state

/**
 * Hooks a view implements for loading, error, empty and retry states.
 */
interface ViewCallbacks {

    fun onShowLoading()
    fun onHideLoading()
    fun onError(message: String)
    fun onEmpty()
    fun onRetry()
}
