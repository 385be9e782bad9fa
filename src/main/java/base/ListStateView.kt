/*
 * Declares the loading, content, empty, network error and API error states, plus a retry callback.
 */
package base

/**
 * The states a screen's root view shows for its view model's UiState (see BaseFragmentVMState).
 */
interface ListStateView {
    val retryAction: () -> Unit

    fun showLoading()
    fun showContent()
    fun showEmpty()
    fun showNetworkError()
    fun showApiError(msg: String)
}
