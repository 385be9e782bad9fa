/*
 * Binds paged SKUs to SkuItemView rows and passes each row's remove action to the callback given
 * at construction. Rows are diffed by SKU id for identity and by equals for content.
 */
package com.lanrevan.provin.presentation.ui.screen.notifyProduct.sub

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil

import com.lanrevan.provin.core.entity.Product

import components.SkuItemViews

import ui.listeners.RecyclerLayoutParams

import recycler.ItemListAdapter

class NotifyProductRecyclerAdapter(
    private val onRemoveClickListener: (Product.Sku) -> Unit
) : ItemListAdapter<Product.Sku, ItemListAdapter.ItemViewHolder<Product.Sku>>(
    SkuDiffCallback.ITEM_CALLBACK
) {

    override fun onBindViewHolder(holder: ItemListAdapter.ItemViewHolder<Product.Sku>, position: Int) {
        super.onBindViewHolder(holder, position)

        // getItem can return null for a position, and such rows keep only what super bound. The
        // cast holds because onCreateViewHolder builds every holder around a SkuItemView.
        getItem(position)?.let {
            (holder.itemView as SkuItemViews.SkuItemView).bind(
                sku = it,
                onItemClickListener = null,
                onRemoveClickListener = {
                    onRemoveClickListener(it)
                }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemListAdapter.ItemViewHolder<Product.Sku> =
        SkuItemViews.SkuItemView(parent.context).apply {
            layoutParams = RecyclerLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }.let { ItemListAdapter.ItemViewHolder(it) }


    /**
     * A private constructor leaves one shared ITEM_CALLBACK instance; an id match with changed
     * fields counts as the same row updated, not a removal plus an insert.
     */
    internal class SkuDiffCallback private constructor(): DiffUtil.ItemCallback<Product.Sku>() {

        override fun areItemsTheSame(oldItem: Product.Sku, newItem: Product.Sku) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Product.Sku, newItem: Product.Sku) = oldItem == newItem

        companion object {
            val ITEM_CALLBACK: DiffUtil.ItemCallback<Product.Sku> = SkuDiffCallback()
        }
    }
}
