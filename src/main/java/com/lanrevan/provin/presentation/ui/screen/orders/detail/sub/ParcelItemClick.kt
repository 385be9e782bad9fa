package com.lanrevan.provin.presentation.ui.screen.orders.detail.sub

import com.lanrevan.provin.core.entity.Order

// Parcel items in the order detail do nothing when clicked.
object ParcelItemClick : (Order.Parcel.ParcelItem) -> Unit {
    /**
     * A single shared object, so every cell passes the same handler instance.
     */
    override fun invoke(item: Order.Parcel.ParcelItem) {
    }

}
