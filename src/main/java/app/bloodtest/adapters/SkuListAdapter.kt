package app.bloodtest.adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.language2.LanguageManager
import app.recycler.SimpleListAdapter
import com.lanrevan.provin.core.entity.Product

class SkuListAdapter(
    private val onSkuSelected: (Product.Sku) -> Unit,
    private val itemType: Int,
    private val localizationManager: LanguageManager
) : SimpleListAdapter<Product.Sku>() {

    /**
     * This enforces single selection, with the first enabled SKU treated as the current one.
     * Tapping a different position enables it, disables the previous one, redraws both and
     * reports the new SKU. Tapping the already selected one does nothing.
     */
    override fun onItemClick(position: Int) {

        val currentSelected = items.indexOfFirst {
            it.isEnabled
        }

        if (currentSelected != position) {

            items[position].isEnabled = true

            if (currentSelected != -1) {
                items[currentSelected].isEnabled = false
                notifyItemChanged(currentSelected)
            }

            notifyItemChanged(position)

            onSkuSelected.invoke(items[position])
        }
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)

        val currentSku = items[position]

        (holder.content as SkuItemView).apply {

            titleView.text = currentSku.name

            setSelected(currentSku.isEnabled)

            // Only 0 hides the badge. Any other value, negative included, is shown as "X n".
            if (currentSku.quantity != 0) {
                quantityView.text = "X ${currentSku.quantity}"
                quantityView.visibility = View.VISIBLE
            } else {
                quantityView.visibility = View.GONE
            }

            // A null label leaves the icon set by an earlier bind of this view.
            currentSku.label?.also {
                icon.setIcon(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        return ItemHolder(SkuItemView(itemType, parent.context, localizationManager))
    }
}
