package app.cart.db

/**
 * Room type converter for the cart's origin column; the DAO reads and writes the label itself.
 */
class CartTypeConverter
