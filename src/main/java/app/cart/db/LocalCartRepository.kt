/*
 * Holds the cart DAO and maps a stored cart item's origin source onto the network model's origin
 * type, one value to one.
 */
package app.cart.db

import com.lanrevan.provin.data.database.cart.LocalCartItem
import com.lanrevan.provin.data.network.model.dao.Origin

class LocalCartRepository(val dao: CartDao)

fun LocalCartItem.OriginSource.toFromType(): Origin.FromType = when (this) {
    LocalCartItem.OriginSource.NUTRITIONIST -> Origin.FromType.NUTRITIONIST
    LocalCartItem.OriginSource.LIST -> Origin.FromType.LIST
    LocalCartItem.OriginSource.PROVIN -> Origin.FromType.PROVIN
}
