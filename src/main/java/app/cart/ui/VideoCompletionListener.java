/*
 * When playback finishes, sets the owner's pause button back to the Play icon and reports the end
 * through the owner's onVideoEnded callback, together with the player's final position.
 */
package app.cart.ui;

import android.media.MediaPlayer;

import app.model.ImageInfo;

import com.lanrevan.provin.data.network.model.dao.ImageType;

import app.util.h_2;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MediaAdapter.VideoMediaView owner;

    public VideoCompletionListener(MediaAdapter.VideoMediaView owner) {
        this.owner = owner;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        h_2.f(this.owner, "this$0");
        this.owner.pauseButton.setIcon("Play");
        // The ImageInfo is built fresh with empty strings and type VIDEO rather than taken from
        // the owner, and the position is read from owner.mediaPlayer, which VideoPreparedListener
        // stores when the player is prepared.
        this.owner.onVideoEnded.invoke(new ImageInfo("", ImageType.VIDEO, ""), this.owner.mediaPlayer.getCurrentPosition());
    }
}
