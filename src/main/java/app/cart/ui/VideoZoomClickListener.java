package app.cart.ui;

import android.view.View;
import android.widget.VideoView;

import kotlin.jvm.functions.Function2;

import app.util.h_2;

/**
 * Hands the video's image and playback position to the zoom listener, pausing playback first.
 */
public final class VideoZoomClickListener implements View.OnClickListener {
    public final MediaAdapter.VideoMediaView owner;
    public final VideoUi videoUi;
    public final Function2 zoomListener;

    public VideoZoomClickListener(MediaAdapter.VideoMediaView owner, Function2 zoomListener, VideoUi videoUi) {
        this.owner = owner;
        this.zoomListener = zoomListener;
        this.videoUi = videoUi;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        h_2.f(this.owner, "this$0");
        h_2.f(this.zoomListener, "$onZoomClickListener");
        h_2.f(this.videoUi, "$videoUi");
        VideoView videoView = this.owner.videoView;
        // The video is paused before the handoff, so it doesn't keep playing behind the zoomed
        // view. The icon is switched so the button matches the paused state.
        if (videoView.isPlaying()) {
            videoView.pause();
            this.owner.pauseButton.setIcon("Play");
        }
        // The position is read after the pause, so it is where playback stopped, in milliseconds.
        // If the video wasn't playing, it is wherever playback was left.
        this.zoomListener.invoke(this.videoUi.image, videoView.getCurrentPosition());
    }
}
