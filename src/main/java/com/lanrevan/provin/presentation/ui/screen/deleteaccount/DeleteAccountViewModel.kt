/*
 * Runs the account-deletion flow: it loads survey questions on creation, submits the picked
 * reasons, then deletes the account. init fetches the questions into questionLiveData. The
 * fragment fills answers as reasons are picked, and sendAnswer posts them with the explanation,
 * then hands the result to answerLiveData. That result leads the fragment to its confirmation,
 * whose confirm calls deleteAccount. Every request sets Loading first and then maps the ApiResult
 * case to a UiState.
 */
package com.lanrevan.provin.presentation.ui.screen.deleteaccount

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import localization.Strings
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.data.network.repository.DeleteAccountRepository
import com.lanrevan.provin.data.network.repository.UserRepository
import com.lanrevan.provin.presentation.ui.architecture.SingleEventLiveData
import app.prefs.SessionStore
import app.model.DeleteAccountAnswerResult
import app.model.DeleteAccountQuestions
import kotlinx.coroutines.launch
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import app.result.ApiResult

class DeleteAccountViewModel(
    private val userRepository: UserRepository,
    private val deleteAccountRepository: DeleteAccountRepository,
    private val settingRepository: SessionStore,
    private val analytics: Analytics
) : StateNavigationViewModel() {

    /**
     * Holds (questionId, answerId) pairs added by the fragment's reason callback. Nothing here
     * removes them, so they last as long as this view model.
     */
    val answers = ArrayList<Pair<Int, Int>>()

    /**
     * LiveData keeps its last value, so a recreated view is filled again without a new fetch.
     */
    val questionLiveData = MutableLiveData<DeleteAccountQuestions>()
    val answerLiveData = SingleEventLiveData<DeleteAccountAnswerResult>()

    init {
        // Runs once per view model instance, so a configuration change does not repeat the
        // question request.
        viewModelScope.launch {
            setUiState(UiState.Loading)
            when (val result = deleteAccountRepository.question()) {
                is ApiResult.Success -> {
                    questionLiveData.value = result.model
                    setUiState(UiState.Data)
                }
                is ApiResult.Empty -> setUiState(UiState.Empty)
                is ApiResult.ApiError -> setUiState(UiState.ApiError(result.msg))
                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
            }
        }
    }

    fun deleteAccount() {
        // nothing to delete without a stored profile id
        val userId = settingRepository.getProfile()?.id?.toInt() ?: return
        viewModelScope.launch {
            setUiState(UiState.Loading)
            when (val result = userRepository.deleteAccount()) {
                is ApiResult.Success -> {
                    // On success the user goes to the navigator screen, then the deletion is
                    // logged with the id read before the launch.
                    navigateTo(
                        DeleteAccountFragmentDirections.actionDeleteAccountFragmentToNavigatorFragment()
                    )
                    analytics.logEvent(
                        Analytics.Event(Analytics.Name.DELETE_ACCOUNT, Analytics.ParamType.FUNCTION),
                        Analytics.Entity.EMPTY,
                        hashMapOf("user_id" to userId.toString()),
                        Analytics.From.NoPage
                    )
                }
                is ApiResult.NetworkError -> {
                    showToast(Strings.networkError())
                    // The toast reports the failure, and the form comes back so the user can
                    // retry.
                    setUiState(UiState.Data)
                }
                // A refusal's message is shown by the toaster; the form comes back.
                is ApiResult.Empty -> setUiState(UiState.Data)
                is ApiResult.ApiError -> setUiState(UiState.ApiError(result.msg))
            }
        }
    }

    fun sendAnswer(isExplained: String) {
        viewModelScope.launch {
            setUiState(UiState.Loading)
            // Sends every pair collected so far along with the explanation text.
            when (val result = deleteAccountRepository.sendAnswer(isExplained, answers)) {
                is ApiResult.Success -> {
                    answerLiveData.value = result.model
                    setUiState(UiState.Data)
                }
                is ApiResult.Empty -> setUiState(UiState.Empty)
                is ApiResult.ApiError -> setUiState(UiState.ApiError(result.msg))
                is ApiResult.NetworkError -> setUiState(UiState.NetworkError)
            }
        }
    }
}
