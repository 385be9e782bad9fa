/*
 * Runs a two-step blood-test submission on viewModelScope. requestUpload sends the file bytes; on
 * success it keeps the returned id and posts a plain signal on uploadEvent. requestSubmitBloodTest
 * then sends that id with the name and description, and does nothing until an upload has
 * succeeded. A submit that returns ApiResult.Empty posts a BloodTestSubmittedEvent on the same
 * LiveData, so observers tell the two steps apart by the value's type.
 */
package com.lanrevan.provin.presentation.ui.uploadBloodTest

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.data.network.repository.UserRepository
import app.ui.state.StateNavigationViewModel
import app.ui.state.UiState
import kotlinx.coroutines.launch
import app.model.UploadBloodTestRef
import app.result.ApiResult

class UploadBloodTestViewModel(private val userRepo: UserRepository) : StateNavigationViewModel() {
    /**
     * Null until an upload succeeds; each later successful upload replaces it.
     */
    private var uploadId: Int? = null

    private var state: UiState? = null

    /**
     * postValue delivers on the main thread; if several posts come before delivery, only the last
     * value reaches observers.
     */
    val uploadEvent = MutableLiveData<Any>()

    private var event: Any? = null

    private fun setState(uiState: UiState) {
        state = uiState
    }

    private fun emitEvent(obj: Any?) {
        uploadEvent.postValue(obj)
    }

    /**
     * Sets Loading, then NetworkError (and stops) on a network error; every other result ends in
     * Data, but only Empty also emits the submitted event.
     */
    fun requestSubmitBloodTest(testName: String, description: String) {
        viewModelScope.launch {
            if (uploadId == null) {
                return@launch
            }
            setState(UiState.Loading)
            val submitUpload = userRepo.submitUpload(uploadId!!, testName, description)
            if (submitUpload is ApiResult.Empty) {
                emitEvent(BloodTestSubmittedEvent())
            } else if (submitUpload is ApiResult.NetworkError) {
                setState(UiState.NetworkError)
                return@launch
            }
            setState(UiState.Data)
        }
    }

    fun requestUpload(content: ByteArray) {
        viewModelScope.launch {
            val submitResult = userRepo.uploadFile(content)
            if (submitResult is ApiResult.Success) {
                // The success model is read as an UploadBloodTestRef to get the id later used by
                // submit; non-success results leave uploadId and uploadEvent untouched.
                uploadId = (submitResult.model as UploadBloodTestRef).id
                uploadEvent.postValue(Any())
            }
        }
    }
}
