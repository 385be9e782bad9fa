/*
 * Contract for downloaders that report progress through a callback, using a closed set of states
 * that callers can match exhaustively.
 */
package app.download2

interface Downloader {
    fun download(fileName: String, directory: String, url: String, onState: (DownloadState) -> Unit)

    sealed class DownloadState {
        object Started: DownloadState()
        object Pending: DownloadState()
        object Paused: DownloadState()
        data class Downloading(val percent: Int): DownloadState()
        object Completed: DownloadState()
        object Failed: DownloadState()
    }
}
