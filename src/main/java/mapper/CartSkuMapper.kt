/*
 * Extension functions that copy catalogue products and SKUs into cart items, flattening each SKU's
 * price fields.
 */
package mapper

import app.model.CartItem
import com.lanrevan.provin.core.entity.Product

fun Product.Sku.toCartSku(): CartItem.Sku =
    CartItem.Sku(id, buyLimit, name, price.price, price.oldPrice, price.exchangeCurrency, price.exchangeRate)

fun Product.toCartProduct(): CartItem.Product = CartItem.Product(id, name, images)
