/*
 * Declares the Room database that exposes the cart and blood item DAOs.
 */
package com.lanrevan.provin.data.database

import androidx.room.RoomDatabase
import app.blood.BloodItemDao
import app.cart.db.CartDao

abstract class ProvinDatabase : RoomDatabase() {
    abstract val cartItemDao: CartDao
    abstract val bloodItemDao: BloodItemDao
}
