/*
 * Media player prepared-callback that stores the prepared player on its owning video card, so
 * later calls such as volume changes go to that player.
 */
package app.ui.audio;

import android.media.MediaPlayer;

import com.lanrevan.provin.presentation.ui.screen.reminder.detail.ReminderDetailView;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ReminderDetailView.VideoCard owner;

    public PlayerPreparedListener(ReminderDetailView.VideoCard videoCard) {
        this.owner = videoCard;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        ReminderDetailView.VideoCard videoCard = this.owner;
        Intrinsics.checkNotNullParameter(videoCard, "this$0");
        // A null player leaves the card's current mediaPlayer unchanged instead of clearing it.
        if (mediaPlayer != null) {
            videoCard.mediaPlayer = mediaPlayer;
        }
    }
}
