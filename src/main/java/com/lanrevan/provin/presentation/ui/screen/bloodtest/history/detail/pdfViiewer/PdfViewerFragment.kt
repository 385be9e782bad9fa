/*
 * Downloads the PDF named by the navigation arguments and, once the download reports completion,
 * posts a PdfFileLoader to the main thread. The file name and folder from the arguments feed both
 * the download and the share action started from the view, so both must refer to the same file.
 * The download runs on the IO dispatcher in the view's lifecycle scope, so it is cancelled when
 * the view is destroyed.
 */
package com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.pdfViiewer

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.lanrevan.provin.presentation.ui.architecture.BaseFragment
import app.download2.Downloader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import app.ui.handlers.PdfFileLoader
import app.ui.handlers.PdfViewerFragmentArgs
import app.ui.handlers.PdfViewerView

class PdfViewerFragment : BaseFragment() {

    private val pdfDownloader: Downloader by inject()

    val fileArgs by navArgs<PdfViewerFragmentArgs>()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The onClose callback shares the downloaded file. It rebuilds the path as a public
        // external-storage folder plus the file name, then opens a system chooser with a send
        // intent.
        return PdfViewerView(requireActivity(), remoteConfig, onClose = {
            val activity = this.requireActivity()
            val fileName = fileArgs.name
            val filePath = fileArgs.filepath
            val intent = Intent(Intent.ACTION_SEND)
            val file = File(Environment.getExternalStoragePublicDirectory(filePath), fileName)
            val uri = when {
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) -> {
                    FileProvider.getUriForFile(
                        activity,
                        "com.lanrevan.provin.provider",
                        file
                    )
                }
                else -> Uri.fromFile(file)
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.type = "application/*"
            activity.startActivity(Intent.createChooser(intent, "share.."))
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            pdfDownloader.download(fileArgs.name, fileArgs.filepath, fileArgs.result) {
                when (it) {
                    is Downloader.DownloadState.Completed -> {
                            // Only Completed does anything; all other states are ignored. The
                            // Handler on the main looper moves the loader off the IO dispatcher
                            // and runs it after 100 ms.
                            Handler(Looper.getMainLooper()).postDelayed(PdfFileLoader(this@PdfViewerFragment), 100)
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
