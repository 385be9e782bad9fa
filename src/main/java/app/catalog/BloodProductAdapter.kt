/*
 * Shows blood products as tinted menu cards, reading from the constructor list bloodProducts
 * rather than the adapter's items. Card size is fixed when a holder is created. Binding sets a
 * rounded tinted background, the first image, the name and the summary. A tap passes the product
 * at that position to onBloodProductClick.
 */
package app.catalog

import android.graphics.Color
import android.view.ViewGroup
import app.common.ImageRequestBuilder
import app.language2.LanguageManager
import app.model.BloodProduct
import app.order.view.MenuCard
import app.recycler.SimpleListAdapter
import ui.util.ThemeColor
import ui.listeners.CellLayout
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import dimens.dp

class BloodProductAdapter(
    private val bloodProducts: List<BloodProduct>,
    private val itemWidth: Int,
    private val localizationManager: LanguageManager,
    private val onBloodProductClick: (BloodProduct) -> Unit
) : SimpleListAdapter<BloodProduct>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> =
        ItemHolder(MenuCard(parent.context, localizationManager).apply {
            // Integer pixel width of half of itemWidth less 30dp: with itemWidth 1000 and 30.dp
            // equal to 90 pixels, 500 - 90 = 410.
            layoutParams = CellLayout(itemWidth / 2 - 30.dp, 240.dp)
        })

    override fun getItemCount(): Int = bloodProducts.size

    override fun onItemClick(position: Int) {
        onBloodProductClick.invoke(bloodProducts[position])
    }


    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) =
        super.onBindViewHolder(holder, position).run {
            val view = holder.content as MenuCard
            val tint = bloodProducts[position].run {
                // Color.parseColor throws IllegalArgumentException for a string it can't parse, so
                // every product colour must be a valid colour string.
                ThemeColor(Color.parseColor(color), Color.parseColor(color))
            }.withAlpha(25)

            view.background = ShapeBuilder(view.context).apply {
                cornerRadius = 8.dp
                fill(tint)
            }.build()

            // A product without images shows no picture.
            val image = bloodProducts[position].images.firstOrNull()
            // Holders are reused, so the drawable is cleared here; otherwise a card would keep the
            // image of the product it showed before.
            if (image == null) view.imageView.setImageDrawable(null) else ImageRequestBuilder(view.context).apply {
                load(image)
                into(view.imageView)
            }

            view.apply {
                subtitleText.text = bloodProducts[position].summary
                titleText.text = bloodProducts[position].name
            }

            return@run
        }

}
