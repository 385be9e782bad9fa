package app.ui.state

/**
 * Hooks a view implements for loading, error, empty and retry states.
 */
interface ViewCallbacks {

    fun onShowContent()
    fun onNetworkError()
    fun onError(message: String)
    fun onShowLoading()
    fun onEmpty()
}
