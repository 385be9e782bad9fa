/*
 * Enqueues a download with the platform DownloadManager, then keeps the calling thread in a
 * polling loop on that download's status row until it reaches a finished state, reporting what it
 * sees through onState. Started is sent right after enqueueing. Pending, Paused or Downloading may
 * then be sent many times, and the run ends with Completed or Failed. Any exception thrown during
 * setup or polling is caught and reported as Failed, so the callback sees an end state in that
 * case too.
 */
package app.download2

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.net.Uri

class DownloadManagerDownloader(private val context: Context): Downloader {
    /**
     * Suppresses the lint check that getColumnIndex may return -1 before its result is passed to
     * the cursor getters below.
     */
    @SuppressLint("Range")
    override fun download(
        fileName: String,
        directory: String,
        url: String,
        onState: (Downloader.DownloadState) -> Unit
    ) {
        try {
            val request = DownloadManager.Request(Uri.parse(url))
                .setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI or  DownloadManager.Request.NETWORK_MOBILE
                )
                .setTitle("MyTitle")
                .setDescription("MyDescription")
                .setDestinationInExternalPublicDir(directory, fileName)
            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The returned id is the only link to this download and is used to filter every status
            // query.
            val ref = downloadManager.enqueue(request)
            onState(Downloader.DownloadState.Started)
            var finishDownload = false
            var progress: Int
            val query = DownloadManager.Query()
            query.setFilterById(ref)
            // Each pass runs a fresh query because a cursor is a snapshot. Pending, Paused and
            // Running leave finishDownload false, so the loop repeats and may send the same state
            // again.
            while (!finishDownload) {
                val cursor = downloadManager.query(query)
                // No row for the id is treated as a failure and ends the loop.
                if (cursor.moveToFirst()) {
                    when (cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS))
                    ){
                        DownloadManager.STATUS_FAILED -> {
                            onState(Downloader.DownloadState.Failed)
                            finishDownload = true
                        }
                        DownloadManager.STATUS_PAUSED -> {
                            onState(Downloader.DownloadState.Paused)
                        }
                        DownloadManager.STATUS_PENDING -> {
                            onState(Downloader.DownloadState.Pending)
                        }
                        DownloadManager.STATUS_RUNNING -> {
                            val total = cursor.getLong(cursor
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            // DownloadManager reports the total size as -1 while it is unknown, so
                            // no progress is sent until it is known.
                            if (total >= 0) {
                                val downloaded = cursor.getLong(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                // Multiplying before dividing keeps integer precision, e.g. 2,500
                                // of 10,000 bytes gives 250,000 / 10,000 = 25.
                                progress = (downloaded * 100L / total).toInt()
                                onState(Downloader.DownloadState.Downloading(progress))
                            }
                        }
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            onState(Downloader.DownloadState.Completed)
                            finishDownload = true
                        }
                    }
                } else {
                    onState(Downloader.DownloadState.Failed)
                    finishDownload = true
                }
                // Each cursor is closed before the next pass opens a new one.
                cursor.close()
            }
        }catch (e: Exception) {
            println(e.message)
            onState(Downloader.DownloadState.Failed)
        }
    }
}
