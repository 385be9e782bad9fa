/*
 * Once the MediaPlayer is ready, stores it on the owner and moves the owner's controls from
 * loading to ready: the pause and mute buttons are shown and the progress bar is removed.
 */
package app.cart.ui;

import android.media.MediaPlayer;
import android.view.View;

import app.util.h_2;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaAdapter.VideoMediaView owner;

    public VideoPreparedListener(MediaAdapter.VideoMediaView owner) {
        this.owner = owner;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mp) {
        h_2.f(this.owner, "this$0");
        h_2.e(mp, "mp");
        // VideoCompletionListener reads the position from owner.mediaPlayer, so the player must be
        // stored here before it completes.
        this.owner.mediaPlayer = mp;
        this.owner.pauseButton.setVisibility(View.VISIBLE);
        this.owner.muteButton.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the progress bar also stops taking up layout space.
        this.owner.progressBar.setVisibility(View.GONE);
    }
}
