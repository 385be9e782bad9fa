/*
 * Plays the url in a VideoView inside a frame that is as wide as the screen, height pixels tall
 * and centred, shown in a black full-screen dialog.
 */
package app.video

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView
import ui.listeners.FrameParams

/**
 * Full-screen player of a product video: it starts at the position the pager cell had reached and
 * takes the screen's height.
 */
class VideoDialog(height: Int, position: Int, context: Context, url: String) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    init {
        val videoView = VideoView(context).apply {
            setVideoURI(Uri.parse(url))
            // Each time the video is prepared, it seeks to position in milliseconds and starts
            // playing without a tap.
            setOnPreparedListener {
                seekTo(position)
                start()
            }
        }
        setContentView(FrameLayout(context).apply {
            addView(videoView, FrameParams(FrameLayout.LayoutParams.MATCH_PARENT, height).apply { gravity = Gravity.CENTER })
        })
    }
}
