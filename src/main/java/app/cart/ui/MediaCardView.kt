/*
 * Builds card views that place media inside an aspect-ratio layout with a heart icon pinned over
 * it, plus subclasses for web pages, still images and video. The base class adds the heart first,
 * and each subclass then adds its own children in property declaration order. The video variant
 * keeps no play or mute state of its own. It reads both through the isPlaying and isMuted
 * callbacks and reports changes through onPlayToggled and onMuteToggled, keyed by currentVideo, so
 * the play and mute toggles do nothing until the caller sets currentVideo. Playback starts with
 * playOrReplayVideo, and mute changes act on the MediaPlayer captured when VideoView is prepared.
 */
package app.cart.ui

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView
import margins.Margins
import app.model.ImageInfo
import app.theme.colors.ColorPalette
import ui.listeners.AspectRatioLayout
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import app.views.ViewColors
import com.lanrevan.provin.presentation.component.IconView
import dimens.dp
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder

/**
 * Base class for media display views including images, web content and videos.
 * Provides a heart icon button and displays media in an aspect-ratio layout.
 *
 * @constructor Creates a new instance of [MediaCardView].
 * @param context The context to build the view.
 */
open class MediaCardView(context: Context) :
    AspectRatioLayout(context, 1) {

    /** Heart icon displayed over the media. */
    val icon: IconView = IconView(context).apply {
        setPadding(5.dp, 5.dp, 5.dp, 5.dp)
        setIcon("Heart-Alt")
        // The 1dp elevation draws the heart above siblings with no elevation, including the media
        // views that subclasses add after it.
        elevation = 1.dp.toFloat()
        setColor(ColorPalette.black)
        background = ShapeBuilder(context).run {
            fill(ColorPalette.white)
            corners(12.dp)
            build()
        }
        val params = FrameParams(32.dp, 32.dp)
        // Pins the heart to the top-end corner. The full-screen icons in the subclasses use START
        // or TOP, so the two sit in opposite top corners.
        params.gravity = Gravity.TOP or Gravity.END
        Margins.set(params, 20.dp)
        this@MediaCardView.addView(this, params)
    }

    /**
     * Sets click listener on the heart icon.
     * @param onClick Callback invoked when the icon is clicked.
     */
    fun setOnIconClick(onClick: () -> Unit) {
        icon.setOnClickListener {
            onClick.invoke()
        }
    }

    /**
     * MediaCardView implementation for web content display.
     */
    class WebMediaView(context: Context) : MediaCardView(context) {
        /**
         * JavaScript is on, and the overview and wide-viewport settings let a page scaled for a
         * wider screen fit the card's width.
         */
        val webView: WebView = WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            this@WebMediaView.addView(this, FrameParams.match())
        }
    }

    /**
     * MediaCardView implementation for image display.
     */
    class ImageMediaView(context: Context) : MediaCardView(context) {
        val thumbnail: ImageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(0, 0, 0, (-20).dp)
            this@ImageMediaView.addView(this, FrameParams.match())
        }

        val fullScreenIcon: IconView = IconView(context).apply {
            setIcon("FullScreen")
            setColor(ColorPalette.black)
            setPadding(5.dp, 5.dp, 5.dp, 5.dp)
            elevation = 1.dp.toFloat()
            background = ShapeBuilder(context).run {
                fill(ColorPalette.white)
                corners(12.dp)
                build()
            }
            val params = LinearLayoutParams(32.dp, 32.dp)
            // Top-start gravity keeps this icon clear of the heart, which sits at top-end.
            params.gravity = Gravity.START or Gravity.TOP
            Margins.set(params, 20.dp)
            this@ImageMediaView.addView(this, params)
        }
    }

    /**
     * MediaCardView implementation for video display using [VideoView].
     * Includes playback controls and mute.
     */
    @SuppressLint("ViewConstructor")
    class VideoMediaView(
        context: Context,
        val onMuteToggled: ((VideoUiState, Boolean) -> Unit),
        val isMuted: ((VideoUiState) -> Boolean),
        val onPlayToggled: ((VideoUiState, Boolean) -> Unit),
        val isPlaying: ((VideoUiState) -> Boolean),
        val onVideoStarted: () -> Unit,
        val onVideoEnded: (ImageInfo, Int) -> Unit,
    ) : MediaCardView(context) {

        /**
         * Placeholder until VideoView is prepared. The prepared listener replaces it with the
         * player VideoView actually uses, so earlier volume or duration calls reach this unused
         * instance.
         */
        var mediaPlayer: MediaPlayer = MediaPlayer()
        /**
         * Set by the caller. While it is null, togglePlay, toggleMute, the onPlayToggled call in
         * playOrReplayVideo and the restore on attach all do nothing.
         */
        var currentVideo: VideoUiState? = null

        init {
            ViewColors.setBackgroundColor(this, ColorPalette.black)
        }

        val videoView: VideoView =
            VideoView(context).apply {
                // These listeners use pauseButton and progressBar, which are declared further
                // down. They only run after a video is set, when construction has finished.
                setOnPreparedListener {
                    mediaPlayer = it
                    progressBar.visibility = View.GONE
                }
                setOnCompletionListener {
                    // On completion the icon returns to Play, and onVideoEnded receives the image
                    // and its length in milliseconds from the captured player.
                    pauseButton.setIcon("Play")
                    currentVideo?.let { video ->
                        onVideoEnded(video.image, mediaPlayer.duration)
                    }
                }
                val params = FrameParams.match()
                params.gravity = Gravity.CENTER
                this@VideoMediaView.addView(this, params)
            }

        /** Thumbnail shown until video starts playing. */
        val thumbnail: ImageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(0, 0, 0, (-20).dp)
            this@VideoMediaView.addView(this, FrameParams.match())
        }

        /** Button to toggle full-screen mode. */
        val fullScreenButton: IconView = IconView(context).apply {
            setIcon("FullScreen")
            setColor(ColorPalette.black)
            setPadding(5.dp, 5.dp, 5.dp, 5.dp)
            elevation = 1.dp.toFloat()
            background = ShapeBuilder(context).run {
                fill(ColorPalette.white)
                corners(12.dp)
                build()
            }
            val params = LinearLayoutParams(32.dp, 32.dp)
            params.gravity = Gravity.START or Gravity.TOP
            Margins.set(params, 20.dp)
            this@VideoMediaView.addView(this, params)
        }

        /** Central play button overlay. */
        val playButton: IconView = IconView(context).apply {
            setIcon("Play")
            elevation = 1.dp.toFloat()
            // Integer division of the pixel value: if 20.dp is 60px, the padding is 60 / 2 / 2 =
            // 15px, the same 5dp the other icons use.
            setPadding(20.dp / 2 / 2)
            background = ShapeBuilder(context).run {
                fill(ColorPalette.white)
                circle()
                build()
            }
            val params = FrameParams(100.dp, 100.dp)
            params.gravity = Gravity.CENTER
            this@VideoMediaView.addView(this, params)
        }

        /** Mute toggle button, hidden initially. */
        val muteButton: IconView = IconView(context).apply {
            setIcon("VolumeFull")
            setPadding(20.dp / 2 / 2)
            visibility = View.GONE
            elevation = 1.dp.toFloat()
            background = ShapeBuilder(context).run {
                fill(ColorPalette.white)
                corners(12.dp)
                build()
            }
            setOnClickListener {
                toggleMute()
            }
            val params = FrameParams(32.dp, 32.dp)
            params.gravity = Gravity.BOTTOM
            Margins.set(params, 20.dp, 0, 0, 20.dp)
            this@VideoMediaView.addView(this, params)
        }

        /** Play/pause toggle button, hidden initially. */
        val pauseButton: IconView = IconView(context).apply {
            setIcon("Pause")
            setColor(ColorPalette.black)
            visibility = View.GONE
            elevation = 1.dp.toFloat()
            setPadding(20.dp / 2 / 2)
            background = ShapeBuilder(context).run {
                fill(ColorPalette.white)
                corners(12.dp)
                build()
            }
            setOnClickListener {
                togglePlay()
            }
            val params = FrameParams(32.dp, 32.dp)
            params.gravity = Gravity.BOTTOM
            Margins.set(params, 20.dp * 3, 0, 20.dp / 2, 20.dp)
            this@VideoMediaView.addView(this, params)
        }

        /** Progress loader, hidden initially. */
        val progressBar: ProgressBar =
            ProgressBar(context).apply {
                visibility = View.GONE
                // Wraps the spinner in 160dp of padding on every side (20dp times 8).
                setPadding(
                    20.dp * 8,
                    20.dp * 8,
                    20.dp * 8,
                    20.dp * 8
                )
                val params = LinearLayoutParams.wrap()
                params.gravity = Gravity.CENTER
                this@VideoMediaView.addView(this, params)
            }

        /** Starts playing the given video and updates the controls. */
        fun VideoUiState.playOrReplayVideo() {
            with(videoView) {
                // Uses the receiver's image URL. VideoView prepares asynchronously, so the
                // prepared listener runs after this method returns.
                setVideoURI(Uri.parse(image.url))

                start()

                onVideoStarted()

                pauseButton.setIcon("Pause")
                // Calls VideoView.start a second time, which is harmless, and also hides the
                // thumbnail.
                this@VideoMediaView.setIsPlaying(true)

                // Reports the stored currentVideo, not the receiver. If the two differ, the wrong
                // state is flagged as playing.
                currentVideo?.let {
                    onPlayToggled.invoke(it, true)
                }

                // UI feedback
                playButton.visibility = View.GONE
                thumbnail.visibility = View.GONE
                // The spinner stays visible until the prepared listener hides it.
                progressBar.visibility = View.VISIBLE
            }
        }

        /** Toggles play/pause state. */
        private fun togglePlay() {
            // Inverts the state held by the caller rather than a local flag. If the caller does
            // not store the value passed to onPlayToggled, every tap computes the same result. For
            // example, if isPlaying keeps returning false, every tap starts playback again.
            currentVideo?.let {
                val isPlaying = !isPlaying(it)
                this.setIsPlaying(isPlaying)
                onPlayToggled(it, isPlaying)

            }
        }

        /** Sets the play/pause state and updates UI accordingly. */
        private fun setIsPlaying(playing: Boolean) {
            with(pauseButton) {
                if (playing) {
                    videoView.start()
                    setIcon("Pause")
                    this@VideoMediaView.thumbnail.visibility = View.GONE
                } else {
                    // Pausing leaves the thumbnail hidden, so the paused frame stays on screen.
                    videoView.pause()
                    setIcon("Play")
                }
            }
        }

        /** Toggles mute state. */
        private fun toggleMute() {
            // Works like togglePlay: it inverts the caller's mute state, applies it, and then
            // reports it.
            currentVideo?.let {
                val isMuted = !isMuted(it)
                this.setIsMute(isMuted)
                onMuteToggled(it, isMuted)
            }
        }

        /** Sets mute/unmute state and updates icon while the video is playing. */
        private fun setIsMute(mute: Boolean) {
            with(videoView) {
                // Mute is applied only while VideoView is playing. Toggling mute while paused is
                // reported through onMuteToggled, but the icon and volume stay unchanged until
                // setIsMute runs again during playback.
                if (isPlaying) {
                    with(muteButton) {
                        if (mute) {
                            setIcon("Muted")
                            // Volume 0 or 1 is set on both channels of the MediaPlayer captured
                            // when VideoView was prepared.
                            mediaPlayer.setVolume(0f, 0f)
                        } else {
                            setIcon("VolumeFull")
                            mediaPlayer.setVolume(1f, 1f)
                        }
                    }
                }
            }
        }

        /**
         * Called when the view is attached to a window.
         * Used here to restore mute and play state.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Restores the caller's state when the view is reattached, for example after a list
            // recycles it. Mute is applied before play starts, so it takes effect only if the
            // video is already playing at that moment.
            currentVideo?.let {
                setIsMute(isMuted(it))
                setIsPlaying(isPlaying(it))
            }
        }
    }
}
