/*
 * Lists nutritionists as 80dp-wide icon buttons drawn from the adapter's items. Each button shows
 * the name and loads the avatar into its icon, and a tap passes that nutritionist to
 * onNutritionistClick.
 */
package app.catalog

import android.view.ViewGroup
import app.common.ImageRequestBuilder
import app.model.Nutritionist
import app.order.view.IconButtonBase
import app.recycler.SimpleListAdapter
import ui.listeners.CellLayout
import dimens.dp

class NutritionistAdapter(
    private val onNutritionistClick: (Nutritionist) -> Unit
) : SimpleListAdapter<Nutritionist>() {


    override fun onItemClick(position: Int) {
        onNutritionistClick.invoke(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> =
        ItemHolder(IconButtonBase.IconButton(parent.context).apply {
            layoutParams = CellLayout(80.dp, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) = super.onBindViewHolder(holder, position).run {
        val view = holder.content as IconButtonBase.IconButton
        // Binding and onItemClick both index items, so the tapped nutritionist matches the one
        // shown.
        val nutritionist = items[position]
        view.apply {
            label.text = nutritionist.run { name }
            ImageRequestBuilder(context).apply {
                load(nutritionist.avatar)
                into(icon)
            }
        }
        return@run
    }


}
