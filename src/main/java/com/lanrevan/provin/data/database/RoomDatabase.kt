/*
 * Declares the Room database type, whose one abstract accessor, metaDao, returns a CartDao.
 */
package com.lanrevan.provin.data.database

import qa.CartDao

abstract class RoomDatabase : androidx.room.RoomDatabase() {
    abstract fun metaDao(): CartDao
}
