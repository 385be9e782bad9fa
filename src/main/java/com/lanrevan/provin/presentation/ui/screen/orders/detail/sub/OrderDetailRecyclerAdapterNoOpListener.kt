/*
 * Order-item callback that does nothing with any item it receives.
 */
package com.lanrevan.provin.presentation.ui.screen.orders.detail.sub

import com.lanrevan.provin.core.entity.Order

object OrderDetailRecyclerAdapterNoOpListener : (Order.Item) -> Unit {
    override fun invoke(item: Order.Item) {
        //NO-OP
    }
}
