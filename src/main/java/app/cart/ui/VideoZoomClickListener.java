/*
 * On a zoom click, pauses the owner's VideoView if it is playing and passes the video's image and
 * playback position to the zoom callback. Unlike the other video listeners in this package, which
 * take a MediaAdapter.VideoMediaView, it works with a MediaCardView.VideoMediaView.
 */
package app.cart.ui;

import android.view.View;
import android.widget.VideoView;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class VideoZoomClickListener implements View.OnClickListener {
    public final MediaCardView.VideoMediaView owner;
    public final VideoUiState videoUi;
    public final Function2 zoomListener;

    public VideoZoomClickListener(MediaCardView.VideoMediaView owner, Function2 zoomListener, VideoUiState videoUi) {
        this.owner = owner;
        this.zoomListener = zoomListener;
        this.videoUi = videoUi;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        Intrinsics.checkNotNullParameter(this.zoomListener, "$onZoomClickListener");
        Intrinsics.checkNotNullParameter(this.videoUi, "$videoUi");
        VideoView videoView = this.owner.getVideoView();
        // The icon changes only when this click actually stopped playback, so an already paused
        // video keeps its icon.
        if (videoView.isPlaying()) {
            videoView.pause();
            this.owner.getPauseButton().setIcon("Play");
        }
        // The position is read after pausing, so the callback gets the point where playback
        // stopped; for example, a video paused at 12000 ms is reported as 12000.
        this.zoomListener.invoke(this.videoUi.getImage(), videoView.getCurrentPosition());
    }
}
