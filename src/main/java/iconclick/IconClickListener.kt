/*
 * A click handler that acts only for kind 1, toggling the card's video. It pauses only when the
 * video is both visible and playing; in every other case it makes the video visible and starts it.
 * The icon then shows the next action: Pause while playing, Play after pausing.
 */
package iconclick

import android.view.View
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.screen.reminder.detail.ReminderDetailView

/**
 * Click dispatcher of the supplement detail's video card (shrinker name kept as its caller imports it). Kind 1: the
 * play icon shows the video over the thumbnail and starts it, or pauses it while it plays.
 */
class IconClickListener(
    private val owner: ReminderDetailView.VideoCard,
    private val icon: IconView,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            1 -> {
                val video = owner.video
                if (video.visibility == View.VISIBLE && video.isPlaying) {
                    video.pause()
                    icon.setIcon("Play")
                } else {
                    video.visibility = View.VISIBLE
                    video.start()
                    icon.setIcon("Pause")
                }
            }
        }
    }
}
