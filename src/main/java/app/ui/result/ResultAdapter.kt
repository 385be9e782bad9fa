/*
 * Fills a list of result cards, one ResultItemView per BloodTestItemProduct. Each card gets its
 * first product image, prices formatted for the adapter's country, the product name and the
 * adapter's shared date. The view-result button shows only for items that have a result, and a
 * click passes that item to the callback.
 */
package app.ui.result

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import margins.Margins
import app.common.ImageRequestBuilder
import app.model.BloodTestItemProduct
import app.recycler.SimpleListAdapter
import app.theme.colors.ColorPalette
import ui.listeners.CellLayout
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import dimens.Dimens
import pricing.formatAmountInCountry
import com.lanrevan.provin.core.entity.Country

class ResultAdapter(val onViewResultCLickListener: (BloodTestItemProduct) -> Unit, val country: Country) : SimpleListAdapter<BloodTestItemProduct>() {
    /**
     * The same date goes on every row, and a new value shows only on rows bound after it is set.
     */
    var date: String? = null

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        // This is true for every row except the last; with three items, positions 0 and 1 get true
        // and position 2 gets false.
        val hasMargin = position != items.size - 1
        (holder.content as ResultItemView).apply {
            val item = items[position]
            val listener = onViewResultCLickListener
            // A product without images shows no picture.
            val image = item.product.images.firstOrNull()
            // Clearing the drawable stops a recycled card from keeping the previous item's
            // picture.
            if (image == null) productImage.setImageDrawable(null) else ImageRequestBuilder(context).apply {
                setResource(image)
            }.into(productImage)
            // The struck-through old price line shows only when the SKU has an old price.
            totalText.visibility = if (item.sku.price.oldPrice != null) View.VISIBLE else View.GONE
            // For example, a count of 2 shows "2 X " followed by the price formatted for the
            // country.
            priceText.text = "${item.count} X ${formatAmountInCountry(item.sku.price.price, country)}"
            totalText.text = "${item.count} X ${item.sku.price.oldPrice?.let { formatAmountInCountry(it, country) }}"
            resultText.text = item.product.name
            dateText.text = date
            // Only the last row's background gets insets, sized by the card's 8dp padding field;
            // other rows get a plain white shape.
            background = if (hasMargin) {
                ShapeBuilder(context).apply {
                    strokeColor(Color.TRANSPARENT)
                    fill(ColorPalette.white)
                }.build()
            } else {
                ShapeBuilder(context).apply {
                    strokeColor(Color.TRANSPARENT)
                    insets(0, 0, padding, padding)
                    fill(ColorPalette.white)
                }.build()
            }
            viewResultButton.apply {
                // Clearing the listener when there is no result stops a recycled card from firing
                // for an earlier item.
                if (item.result != null) {
                    visibility = View.VISIBLE
                    setOnClickListener { listener(item) }
                } else {
                    visibility = View.GONE
                    setOnClickListener(null)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        // onBindViewHolder casts each holder's content to ResultItemView, so every holder must be
        // built here.
        val view = ResultItemView(parent.context, country).apply {
            val params = CellLayout.create()
            Margins.set(params, Dimens.dp(20), Dimens.dp(3), Dimens.dp(20), Dimens.dp(3))
            layoutParams = params
        }
        return ItemHolder(view)
    }
}
