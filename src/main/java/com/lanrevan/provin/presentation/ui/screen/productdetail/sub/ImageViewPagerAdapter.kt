/*
 * Binds a list of VideoUiState items to pager cells, picking one of three cell views from each
 * item's image type. getItemViewType turns IMAGE, YOUTUBE and VIDEO into the codes 3, 1 and 2;
 * onCreateViewHolder builds the matching view from that code; onBindViewHolder fills it from
 * items[position]. Image cells load the URL into a thumbnail with zoom listeners, web cells load
 * it into a WebView, and video cells get a thumbnail, button colours from config, and play and
 * full-screen clicks. Mute and playing state live in items and are read and replaced through
 * lambdas handed to each video cell, so config must be set before any video item is bound.
 */
package com.lanrevan.provin.presentation.ui.screen.productdetail.sub

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.provin.data.network.model.dao.ImageType
import app.common.ImageRequestBuilder
import app.cart.ui.MediaCardView as ImageCellView
import app.cart.ui.VideoUiState
import app.cart.ui.VideoZoomClickListener
import app.cart.ui.ZoomClickListener
import app.view.ImageZoomTouchListener
import android.view.animation.AccelerateDecelerateInterpolator
import app.model.ImageInfo
import app.recycler.SimpleListAdapter
import ui.util.ThemeColor

/**
 * decorView is handed to each image cell's zoom touch listener; the callbacks are passed into
 * cells and click listeners rather than called here.
 */
class ImageViewPagerAdapter(
    private val decorView: ViewGroup,
    val onFavoriteClickListener:() -> Unit,
    private val onZoomClickListener:(image: ImageInfo) -> Unit,
    private val onZoomVideoClickListener:(image: ImageInfo, position: Int) -> Unit,
    private val onVideoStarted: () -> Unit,
    private val onVideoEnded: (image: ImageInfo, position: Int) -> Unit,
): SimpleListAdapter<VideoUiState>() {

    /**
     * Must be non-null before a video cell binds, or binding throws.
     */
    var config:ThemeColor? = null
    /**
     * Used as the video thumbnail only when the item's own thumbnailUrl is null.
     */
    var placeholderUrl:String? = null
    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        println("Fuck Bind")
        when (val item = holder.content) {
            is ImageCellView.WebMediaView -> {
                val image = items[position].image
                item.setOnIconClick(onFavoriteClickListener)
                item.webView.loadUrl(image.url)
            }
            is ImageCellView.VideoMediaView -> {
                println("Fuck Bind Video Cell")
                val videoUi = items[position]
                val config = this.config
                val placeholderUrl =this.placeholderUrl
                val zoomClickListener  = onZoomVideoClickListener
                item.setOnIconClick(onFavoriteClickListener)
                val image = videoUi.image
                val thumbnailUrl = image.thumbnailUrl
                val thumbnail = item.thumbnail
                // thumbnailUrl wins over placeholderUrl; if both are null, nothing new is loaded
                // into the thumbnail.
                when {
                    thumbnailUrl != null ->
                        ImageRequestBuilder(item.context).apply {
                            load(thumbnailUrl)
                            into(thumbnail)
                        }
                    placeholderUrl != null ->
                        ImageRequestBuilder(item.context).apply {
                            url = placeholderUrl
                            into(thumbnail)
                        }
                }

                // Stores the bound state on the cell, which it needs when a recycled cell is bound
                // again.
                item.currentVideo = videoUi

                val playButton = item.playButton
                // Colours the pause, play and mute buttons only when config is set.
                config?.also {
                    item.pauseButton.setColor(config)
                    playButton.setColor(config)
                    item.muteButton.setColor(config)
                }
                item.fullScreenButton.setOnClickListener(
                    VideoZoomClickListener(item,zoomClickListener, videoUi)
                )

                playButton.setOnClickListener(
                    { with(item) { videoUi.playOrReplayVideo() } }
                )

                // This check runs after the listeners are set, so a null config still leaves the
                // cell wired but fails the bind.
                when(this.config) {
                    null -> throw IllegalArgumentException("First set setConfig method!!")
                    else -> Unit
                }
            }
            is ImageCellView.ImageMediaView -> {
                val image  = items[position].image
                val decorView = this.decorView
                val zoomListener = onZoomClickListener
                item.setOnIconClick(onFavoriteClickListener)
                ImageRequestBuilder(item.context).apply {
                    load(image.url)
                    into(item.thumbnail)
                }
                item.fullScreenIcon.setOnClickListener(
                    ZoomClickListener(zoomListener, image)
                )
                item.thumbnail.setOnTouchListener(ImageZoomTouchListener(item.thumbnail, decorView, AccelerateDecelerateInterpolator()))
            }
        }
    }


    /**
     * These codes must match the branches in onCreateViewHolder, e.g. VIDEO gives 2, which builds
     * a VideoMediaView.
     */
    override fun getItemViewType(position: Int): Int {
       return when(items[position].image.type) {
            ImageType.IMAGE -> 3
            ImageType.YOUTUBE -> 1
            ImageType.VIDEO -> 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        val cellView = when(viewType) {
            3 ->
                ImageCellView.ImageMediaView(parent.context)
            2 -> {
                // Finds the item by equality and replaces it with a copy holding the new mute
                // flag; an item not in the list is ignored.
                val onMuteToggled = { video: VideoUiState, isMute: Boolean ->
                    val index = items.indexOf(video)
                    if (index != -1) {
                        items[index] = items[index].copy(isMute = isMute)
                    }
                }
                // Returns false when the item is no longer in the list.
                val isVideoMuted = { video: VideoUiState ->
                    val index = items.indexOf(video)
                    if(index != -1) {
                        items[index].isMute
                    } else false
                }
                // Same lookup as onMuteToggled, but copies with the new isPlaying flag.
                val onPlayToggled = { video: VideoUiState, isPlay: Boolean ->
                    val index = items.indexOf(video)
                    if (index != -1) {
                        items[index] = items[index].copy(isPlaying = isPlay)
                    }
                }
                // Returns false for an item not found in the list.
                val isVideoPlaying = { video: VideoUiState ->
                    val index = items.indexOf(video)
                    if(index != -1) {
                        items[index].isPlaying
                    } else false
                }
                ImageCellView.VideoMediaView(
                    parent.context,
                    onMuteToggled,
                    isVideoMuted,
                    onPlayToggled,
                    isVideoPlaying,
                    onVideoStarted,
                    onVideoEnded)
            }
            1 ->
                ImageCellView.WebMediaView(parent.context)
            else -> throw IllegalArgumentException("Unknown Image ViewType")
        }
        // Both -1 values are MATCH_PARENT, so each cell fills the pager page.
        cellView.layoutParams = ViewGroup.LayoutParams(-1, -1)

        return ItemHolder(cellView)
    }
}
