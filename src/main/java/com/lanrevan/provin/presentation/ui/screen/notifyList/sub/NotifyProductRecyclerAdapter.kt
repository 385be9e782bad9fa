/*
 * Binds a list of Notify items to NotifyProductView cells, showing each item's first image and its
 * name. A tap on a cell reaches onNotifyClickListener through onItemClick, and a tap on its remove
 * button reaches onRemoveClickListener with that cell's item.
 */
package com.lanrevan.provin.presentation.ui.screen.notifyList.sub

import android.view.ViewGroup
import app.common.ImageRequestBuilder
import ui.listeners.CellLayout
import app.model.Notify
import app.recycler.SimpleListAdapter
import views.NotifyProductView

class NotifyProductRecyclerAdapter(
    val onRemoveClickListener: (Notify) -> Unit,
    val onNotifyClickListener: (Notify) -> Unit
) : SimpleListAdapter<Notify>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*> {
        // Each cell is built in code and fills the parent's width while wrapping its content
        // height.
        val notifyProductView = NotifyProductView(parent.context)
        notifyProductView.layoutParams = CellLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ItemHolder(notifyProductView)
    }

    /**
     * Fires the notify callback with an item each time that item's view is tapped, not when it is
     * attached.
     */
    override fun onItemClick(position: Int) {
        onNotifyClickListener.invoke(items[position])
    }

    override fun onBindViewHolder(holder: ItemHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        val notifyProduct = items[position]
        (holder.content as NotifyProductView).apply {
            // Only index 0 of image is read, so each item must hold at least one image entry.
            ImageRequestBuilder(context)
                .apply { setResource(notifyProduct.image[0]) }
                .into(imageView)
            nameView.text = notifyProduct.name
            // The listener is set again on every bind, so a recycled view removes the item now
            // bound to it, not the one it showed before.
            removeButton.setOnClickListener { onRemoveClickListener.invoke(notifyProduct) }
        }
    }
}
