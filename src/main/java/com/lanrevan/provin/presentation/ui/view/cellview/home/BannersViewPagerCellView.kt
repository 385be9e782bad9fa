/*
 * Shows a section of banners in a ViewPager2 with a dots indicator, a page transformer that scales
 * and shifts neighbouring pages, and a timed auto-advance. bindData builds a BannerAdapter and
 * picks the side-peek or full-width layout from the first banner. It then attaches the dots,
 * restores the saved page and starts the timer. The dispose function stops the timer and detaches
 * the dots and the page listener. Pager positions run two ahead of banner indices throughout, both
 * when saving and when restoring.
 */
package com.lanrevan.provin.presentation.ui.view.cellview.home

import app.catalog.BannerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import margins.Margins
import androidx.viewpager2.widget.ViewPager2
import app.ui.cell.SavedStateCellView
import com.lanrevan.provin.core.entity.Banner
import com.lanrevan.provin.presentation.ui.view.ProvinDotsView
import dimens.dpToPx
import kotlinx.parcelize.Parcelize
import ui.listeners.LinearLayoutParams
import app.language2.LanguageManager
import app.model.Home
import app.ui.InfinitePagerListener
import app.theme.colors.ColorPalette
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import kotlin.math.abs

@SuppressLint("ViewConstructor")
class BannersViewPagerCellView(
    private val screenWidth: Int,
    context: Context,
    private val localizationManager: LanguageManager,
    private val onBannerClickListener: (Banner) -> Unit,
) : SavedStateCellView<Home.Section.Banners>(context) {
    /**
     * Keeps the banner index, already shifted back by two from the pager position.
     */
    @Parcelize
    data class ViewPagerScrollState(
        val currentPosition: Int
    ) : Parcelable

    /**
     * Children and padding are left unclipped, so the scaled neighbour pages are still drawn
     * inside the padding.
     */
    private val viewPager = ViewPager2(context).apply {
        clipChildren = false
        clipToPadding = false
        registerOnPageChangeCallback(
            InfinitePagerListener(pager = this)
        )
    }
    private val dotsView = ProvinDotsView(context).apply {
        dotsColor = ColorPalette.darkGray
        selectedDotColor = ColorPalette.orange
        dotsMarginPx = 4.dpToPx
        gravity = Gravity.CENTER
    }
    /**
     * Replaced on every bind and cleared by the dispose function.
     */
    private var autoScrollHandler: AutoScrollHandler? = null
    private val autoScrollDelay = 5_000L

    /**
     * Subtracting two pairs with the +2 in bindData: pager item 5 is saved as 3 and restored to
     * item 5.
     */
    override val savedStateValue: Parcelable
        get() = ViewPagerScrollState(currentPosition = viewPager.currentItem - 2)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        clipChildren = false
        clipToPadding = false
        setPaddingRelative(0, 5.dpToPx, 0, 10.dpToPx)
        background = ShapeBuilder(context).apply {
            fillColor = ColorPalette.whiteTertiary
        }.build()
        addView(viewPager, LinearLayoutParams.LayoutParamsFactory.matchWidth())
        addView(dotsView, LinearLayoutParams.LayoutParamsFactory.matchWidth().apply {
            Margins.set(this, 0, 20.dpToPx / 2, 0, 0)
        })
    }

    /**
     * The superclass binds only the header, with no state and show-more on; the saved state is
     * used further down for the pager page.
     */
    override fun bindData(data: Home.Section.Banners, state: Parcelable?, listener: () -> Unit) {
        super<SavedStateCellView>.bindData(
            data = data.header,
            state = null,
            listener = listener,
            showMore = true
        )
        val status = data.list
        viewPager.let { pager ->
            pager.adapter = BannerAdapter(status, onBannerClickListener)
            // Only the first banner's style decides the layout: MARGIN_WITH_SIDE uses an 8dp page
            // shift instead of 20dp.
            val margin = status.firstOrNull()?.style == Banner.Style.MARGIN_WITH_SIDE
            val padding = 10.dpToPx
            // The transformer's center is the padding's share of the inner page width; with 30px
            // padding on a 1080px screen that is 30 / 1020 ≈ 0.029.
            val proportion = (padding.toFloat() / (screenWidth - padding * 2))
            pager.setPageTransformer(
                ScaleTransformer(
                    center = proportion,
                    offset = if (margin) 8.dpToPx else 20.dpToPx,
                    localizationManager = localizationManager,
                )
            )
            pager.setPaddingRelative(padding, 0, padding, 0)
            pager.layoutParams = LinearLayoutParams.LayoutParamsFactory.matchWidth().apply { Margins.set(this, padding, 0, padding, 0) }
            // Full-width sliders drop the transformer, padding and margins set just above, so
            // pages span the width with no scaling.
            if (status.firstOrNull()?.let {
                    it.style != Banner.Style.MARGIN_WITH_SIDE && it.sliderFullWidth == 1
                } == true
            ) {
                pager.setPageTransformer(null)
                pager.setPaddingRelative(0, 0, 0, 0)
                pager.layoutParams = LinearLayoutParams.LayoutParamsFactory.matchWidth()
            }
            // Notifying after setViewPager means the dots view is already attached when the
            // adapter reports its data.
            dotsView.setViewPager(pager)
            pager.adapter?.notifyDataSetChanged()
            val s = state as? ViewPagerScrollState
            val startPage = s?.currentPosition ?: 0
            // With no saved state, the pager starts at item 2, which is banner index 0.
            pager.setCurrentItem(startPage + 2, false)
            // Keeps at most 5 pages offscreen, and at least one.
            pager.offscreenPageLimit = status.size.coerceIn(1, 5)
            // Two or fewer banners hide the dots.
            dotsView.visibility = if (status.size <= 2) GONE else VISIBLE

            // The previous holder's handler is set to null before a new holder replaces it.
            autoScrollHandler?.run {
                handler = null
            }
            autoScrollHandler = null
            // A fresh main-looper handler posts, after the 5 second delay, a runnable built from a
            // step that advances the pager by one page, this holder and the delay.
            autoScrollHandler = AutoScrollHandler().apply {
                handler?.run {
                    postDelayed(
                        AutoScrollRunnable({ pager.currentItem += 1 }, this@apply, autoScrollDelay),
                        autoScrollDelay
                    )
                }
            }
        }
    }

    /**
     * Stops auto-scroll by removing every pending message from the handler and dropping it. It
     * then detaches the dots from the pager and unregisters an InfinitePagerListener built for
     * this pager.
     */
    override fun getDisposeFunction(): () -> Unit =  {
        autoScrollHandler?.run {
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
        autoScrollHandler = null
        dotsView.detachFromViewPager()
        viewPager.run {
            unregisterOnPageChangeCallback(
                InfinitePagerListener(pager = this)
            )
        }
    }

    /**
     * Scales each page's height by its distance from center and shifts it sideways in proportion
     * to its position, mirrored for right-to-left layouts.
     */
    class ScaleTransformer(
        private val center: Float,
        private val offset: Int,
        private val localizationManager: LanguageManager,
        private val scaleFactor: Float = 0.85f
    ) : ViewPager2.PageTransformer {
        override fun transformPage(view: View, position: Float) = view.run {
            // For example, with center 0.03 and position 0.53 the distance is 0.5, which gives
            // scaleY 0.925 with the default factor.
            val absPosition = abs(position - center)
            scaleY = when {
                absPosition >= 1.0f -> scaleFactor
                absPosition == 0f -> {
                    translationX = 0f
                    1f
                }
                else -> {
                    // Goes linearly from 1 at the center to scaleFactor one page away
                    val scale = scaleFactor - 1f
                    scale * absPosition + 1f
                }
            }
            // Position 1 with a 20dp offset moves the page 20dp right, or 20dp left in
            // right-to-left layouts; scaleX is never touched.
            val factor = position * offset
            translationX = if (localizationManager.isRtl()) -factor else factor
        }
    }

    /**
     * A mutable holder, so the handler can be set to null while the holder is still referenced.
     */
    class AutoScrollHandler(
        var handler: Handler? = Handler(Looper.getMainLooper())
    )
}
