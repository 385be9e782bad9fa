/*
 * Lets the user pick a PDF from a system chooser, checks its size against the session's upload
 * limit, and hands the bytes to the view model for upload. The picker result goes through
 * onFilePicked, which reads the file's name and size from the content resolver and shows them on
 * the view. It reads and uploads the file only when the size is within the limit. The view model's
 * uploadEvent then either closes the screen after a blood test submission or marks the upload as
 * done on the view. Opening the page and submitting each log an analytics event with user, country
 * and language ids.
 */
package com.lanrevan.provin.presentation.ui.uploadBloodTest

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.viewModelScope
import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.architecture.BaseFragmentVMState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.state.NavigationViewModel
import app.ui.state.StateNavigationViewModel
import java.io.IOException
import java.util.HashMap
import kotlin.math.log10
import kotlin.math.pow

class UploadBloodTestFragment : BaseFragmentVMState() {
    override val viewModel: UploadBloodTestViewModel by viewModel()
    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * activity result registration requires; the callback only forwards the picker's result.
     */
    private val filePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onFilePicked(result)
    }

    /**
     * Cancelled picks and results without a URI are ignored. Because let is inline, the return on
     * a null queryFileInfo result leaves this whole method, so nothing is shown or uploaded.
     */
    private fun onFilePicked(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.data?.let { uri: Uri ->
                try {
                    val fileInfo = queryFileInfo(uri) ?: return
                    val size = fileInfo.size
                    uploadView?.setFileInfo(formatFileSize(size), fileInfo.name)
                    // Files above the allowed size are not uploaded
                    val setStateUploadView = size > userSession.getUploadMaxSize() * 1000000
                    uploadView?.setStateUploadView(
                        setStateUploadView
                    )
                    if (!setStateUploadView) {
                        val uploadFile =
                            requireActivity().contentResolver.openInputStream(uri)?.readBytes()
                        uploadFile?.let { file: ByteArray ->
                            uploadView?.showUploadResult(false)
                            // Runs on the IO dispatcher in viewModelScope, so the request is not
                            // tied to the fragment's view lifecycle.
                            viewModel.viewModelScope.launch(Dispatchers.IO) {
                                viewModel.requestUpload(file)
                            }
                        }
                    }
                } catch (e: IOException) {
                    // Query and read failures are only logged, and the file info already set on
                    // the view stays as it was.
                    e.printStackTrace()
                }
            }
        }
    }

    private fun formatFileSize(size: Long): String {
        val k = 1000.0
        val sizes = arrayOf("B", "KB", "MB", "GB", "TB")
        // Guards log10, which has no finite result for zero or negative sizes.
        if (size <= 0) return "0 B"
        // Worked example: 1536 bytes gives log10(1536)/log10(1000) ≈ 1.06, truncated to 1, so the
        // result is "1.5 KB".
        val digitGroups = (log10(size.toDouble()) / log10(k)).toInt()
        return String.format("%.1f %s", size / k.pow(digitGroups.toDouble()), sizes[digitGroups])
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return UploadBloodTestView(
            requireContext(),
            localizationManager,
            onClose = {
                val intent = Intent().apply {
                    type = "application/pdf"
                    action = Intent.ACTION_GET_CONTENT
                }
                val chooser = Intent.createChooser(intent, "Select PDF")
                filePickerLauncher.launch(chooser)
            },
            onSubmit = { bloodTest, expertInstructions ->
                viewModel.viewModelScope.launch {
                    viewModel.requestSubmitBloodTest(bloodTest, expertInstructions)
                }
                val map = HashMap<String, String>()
                val user = userSession.getProfile()
                map["user_id"] = user?.id.toString()
                val country = userSession.getCountry()
                map["country_id"] = country?.id.toString()
                val language = localizationManager.getCurrentLanguageId()
                map["language"] = language
                analytics.logEvent(
                    Analytics.Event(Analytics.Name.BLOOD_TEST_UPLOADED, Analytics.ParamType.FUNCTION),
                    Analytics.Entity.BLOOD_TEST,
                    map,
                    Analytics.From.NoPage
                )
            },
            retryAction = {

            },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val map = HashMap<String, String>()
        val user = userSession.getProfile()
        map["user_id"] = user?.id.toString()
        val country = userSession.getCountry()
        map["country_id"] = country?.id.toString()
        val language = localizationManager.getCurrentLanguageId()
        map["language"] = language
        analytics.logEvent(
            Analytics.Event(Analytics.Name.UPLOAD_TEST_PAGE_VIEWED, Analytics.ParamType.OPEN),
            Analytics.Entity.BLOOD_TEST,
            map,
            Analytics.From.NoPage
        )
        // Observed with viewLifecycleOwner, so events stop arriving once the view is destroyed.
        viewModel.uploadEvent.observe(viewLifecycleOwner) { if (it is BloodTestSubmittedEvent) popBackStack() else uploadView?.showUploadResult(true) }
    }

    override val viewState: StateNavigationViewModel
        get() = viewModel

    private fun queryFileInfo(uri: Uri): FileInfo? {
        // A null cursor skips the block and yields null.
        val cursor = requireActivity().contentResolver.query(uri, null, null, null, null)
        cursor?.use {
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)

            // Only the first row is read, and use closes the cursor on every path, including the
            // early return.
            if (it.moveToFirst()) {
                val name = it.getString(nameIndex)
                val size = it.getLong(sizeIndex)

                return FileInfo(name, size)
            }
        }
        return null
    }

    private data class FileInfo(val name: String, val size: Long)

    /**
     * Yields null while rootView is null, so the ?. calls above do nothing when no view exists.
     */
    private val uploadView get() = rootView as UploadBloodTestView?

    companion object {
        const val defaultCode = 0
    }
}
