/*
 * Toggles sound on a video card's media player from a click on an icon, swapping the icon name and
 * player volume together and keeping the card's playing flag in step.
 */
package app.ui.audio;

import android.view.View;

import com.lanrevan.provin.presentation.component.IconView;
import com.lanrevan.provin.presentation.ui.screen.reminder.detail.ReminderDetailView;

import kotlin.jvm.internal.Intrinsics;

public final class MuteToggleListener implements View.OnClickListener {
    public final IconView icon;
    public final ReminderDetailView.VideoCard owner;

    public MuteToggleListener(ReminderDetailView.VideoCard videoCard, IconView iconView) {
        this.owner = videoCard;
        this.icon = iconView;
    }

    @Override
    public final void onClick(View view) {
        ReminderDetailView.VideoCard videoCard = this.owner;
        Intrinsics.checkNotNullParameter(videoCard, "this$0");
        IconView iconView = this.icon;
        Intrinsics.checkNotNullParameter(iconView, "$this_apply");
        // The playing flag is treated as "sound on": when true the click mutes (icon Muted, both
        // channels 0.0) and the flag becomes false; the next click sets VolumeFull at 1.0 and
        // flips it back.
        if (videoCard.playing) {
            iconView.setIcon("Muted");
            videoCard.mediaPlayer.setVolume(0.0f, 0.0f);
        } else {
            iconView.setIcon("VolumeFull");
            videoCard.mediaPlayer.setVolume(1.0f, 1.0f);
        }
        // The flag is flipped only after the volume change, so the branch above always reads the
        // state from before the click.
        videoCard.playing = !videoCard.playing;
    }
}
