package app.catalog

import android.view.ViewGroup
import app.common.ImageRequestBuilder
import app.order.view.ImageCard
import app.recycler.SimpleListAdapter
import com.lanrevan.provin.core.entity.Banner
import ui.listeners.CellLayout
import dimens.dp

class BannerAdapter(
    originalBanners: List<Banner>,
    private val onBannerClick: (Banner) -> Unit
) : SimpleListAdapter<Banner>() {

    /**
     * An empty list or a single banner is shown as is. Any other size must be at least two, because the last two
     * and first two entries are read. For [A, B, C] the result is [B, C, A, B, C, A, B], seven
     * items.
     */
    private var banners: List<Banner> = if (originalBanners.size <= 1) {
        originalBanners
    } else {
        // Copies the last two banners to the front and the first two to the end.
        val cloned = ArrayList<Banner>()
        cloned.addAll(originalBanners)
        // Inserting the last item at 0 first, then the second-to-last, keeps them in their
        // original order.
        cloned.add(0, originalBanners[originalBanners.size - 1])
        cloned.add(0, originalBanners[originalBanners.size - 2])
        cloned.add(originalBanners[0])
        cloned.add(originalBanners[1])
        cloned
    }.also { super.notifyDataSetChanged() }


    /**
     * The count comes from the padded list, not from items.
     */
    override fun getItemCount(): Int = banners.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> =
        ItemHolder(ImageCard(parent.context).apply {
            layoutParams = CellLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })

    override fun onItemClick(position: Int) {
        // Positions index the padded list, so a copy reports the same Banner as its source.
        onBannerClick.invoke(banners[position])
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) = super.onBindViewHolder(holder, position).run {
        val view = holder.content as ImageCard
        val banner = banners[position]
        view.apply {
            // Missing slider sizes fall back to 9:5, an aspect ratio of 1.8.
            val targetWidth = (banner.sliderWidth ?: 9).toFloat()
            val targetHeight = (banner.sliderHeight ?: 5).toFloat()
            val aspectRatio = targetWidth / targetHeight
            ImageRequestBuilder(context).apply {
                load(banner.image)
                into(imageView)
            }
            setRadius((banner.sliderRadius ?: 10).dp.toFloat())
            container.aspectRatio = aspectRatio
            // Elevation is 5dp only when sliderShadow is exactly 1. Any other value, including
            // null, gives 0.
            setElevation((if (banner.sliderShadow == 1) 5.dp else 0.dp).toFloat())
        }
        return@run
    }
}
