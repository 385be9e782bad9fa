/*
 * Binds BloodCollection items to BloodCollectionCell rows. Each row shows the first image, the
 * name, the summary as markdown, the default SKU's price, a tinted rounded background built from
 * the item's colour string, and a quantity selector that appears only when the default SKU has a
 * buy limit. A struck-through sum is added when the price has an old price. The constructor
 * callbacks are handed to every cell when it is created, and the QuantityChangeListener set on
 * each bind reads them back from that cell. The count is fetched through getProductCount on every
 * bind rather than kept here, and the selector is reset both on bind and on recycle.
 */
package app.bloodtest.adapters

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.language2.LanguageManager
import app.model.BloodCollection
import app.recycler.SimpleListAdapter
import app.common.ImageRequestBuilder
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.presentation.ui.screen.bloodtest.collection.sub.BloodCollectionCell
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import pricing.formatSkuPriceBase
import pricing.formatSkuPriceSum
import ui.listeners.CellLayout
import ui.util.ThemeColor

class BloodCollectionAdapter(
    private val country: Country?,
    private val getProductCount: (sku: Product.Sku) -> Int?,
    private val localizationManager: LanguageManager,
    private val onIteratedListener: (delta: Int, bloodCollection: BloodCollection, sku: Product.Sku) -> Unit,
    private val onDeterioratedListener: (delta: Int, bloodCollection: BloodCollection, sku: Product.Sku) -> Unit,
    private val onMaxQuantityShowSelector: () -> Unit,
    private val onCollectionSelected: ((collection: BloodCollection) -> Unit)?
) : SimpleListAdapter<BloodCollection>() {

    /**
     * The cast below holds because onCreateViewHolder only ever creates BloodCollectionCell.
     */
    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        (holder.content as BloodCollectionCell).apply cell@{
            val item = items[position]

            // A collection without images shows no picture.
            val image = item.images.firstOrNull()
            // Cells are reused, so the null branch must clear the drawable or the previous row's
            // picture would stay on screen.
            if (image == null) imageView.setImageDrawable(null) else ImageRequestBuilder(context).apply {
                setResource(image)
                into(imageView)
            }

            titleView.text = item.name
            textInput.markDown = item.summary

            item.defaultSku.price.let { price ->
                subtitleView.text = formatSkuPriceBase(price, country)
                // Visibility is set in both branches so a reused cell never keeps the strike line
                // of an earlier item.
                if (price.oldPrice != null) {
                    strikeView.text = formatSkuPriceSum(price, country)
                    strikeView.visibility = View.VISIBLE
                } else {
                    strikeView.visibility = View.GONE
                }
            }

            // Color.parseColor throws IllegalArgumentException when item.color is not a colour
            // string it can parse, and the exception leaves the bind.
            val backgroundColor = ThemeColor(
                Color.parseColor(item.color),
                Color.parseColor(item.color),
            ).withAlpha(25)

            val shapeBuilder = ShapeBuilder(context)
            shapeBuilder.properties.shape = 0
            shapeBuilder.cornerRadius(cornerRadius)
            shapeBuilder.solidColor(backgroundColor)
            rowLayout.background = shapeBuilder.build()
            rowLayout.setOnClickListener(BloodCollectionClick(this, item, 0))

            val isQuantitySelectorVisible = item.defaultSku.hasBuyLimit
            quantitySelector.apply {

                visibility = if (isQuantitySelectorVisible) View.VISIBLE else View.GONE
                // reset runs before setMax and setCountSilently, and the change listener is
                // attached only after the count has been set.
                reset()

                if (isQuantitySelectorVisible) {
                    // A null count is shown as 0. For example, a count of 3 with a buyLimit of 5
                    // gives a selector capped at 5 that shows 3.
                    val quantity = getProductCount.invoke(item.defaultSku) ?: 0
                    setMax(item.defaultSku.buyLimit)
                    setCountSilently(quantity)
                }

                setChangeListener(QuantityChangeListener(this@cell, item))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        // viewType is ignored: every row is the same cell type, built with the full set of
        // callbacks.
        val itemView = BloodCollectionCell(parent.context, country, localizationManager, getProductCount, onDeterioratedListener, onIteratedListener, onMaxQuantityShowSelector, onCollectionSelected)
        itemView.layoutParams = CellLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return ItemHolder(itemView)
    }

    override fun onViewRecycled(holder: ItemHolder<*>) {
        super.onViewRecycled(holder)
        (holder.content as BloodCollectionCell).quantitySelector.reset()
    }
}
