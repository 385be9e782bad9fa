/*
 * Wraps VideoView in one call that sets the source and requests playback in the same step.
 */
package views

import android.content.Context
import android.net.Uri
import android.widget.VideoView

/** A video view that plays the file it is given (QuizFinish's loading video). */
class VideoPlayerView(context: Context) : VideoView(context) {

    /** Plays [uri] from its start once it is prepared. */
    fun setVideo(uri: Uri) {
        setVideoURI(uri)
        start()
    }
}
