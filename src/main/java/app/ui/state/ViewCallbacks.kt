package app.ui.state

/**
 * Hooks a view implements for its content, loading, empty, network-error and API-error states.
 */
interface ViewCallbacks {

    fun onShowContent()
    fun onNetworkError()
    fun onError(message: String)
    fun onShowLoading()
    fun onEmpty()
}
