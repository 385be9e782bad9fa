/*
 * Room data access for the local cart table: read every row, delete one row by SKU id or delete
 * all, and insert with replace. Every call is a suspend function, so callers run them from
 * coroutines.
 */
package app.cart.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lanrevan.provin.data.database.cart.LocalCartItem

@Dao
interface CartDao {
    @Query("SELECT * FROM `CartItem` ")
    suspend fun getAll(): List<LocalCartItem>

    @Query("DELETE FROM `CartItem` WHERE `sku_id` = :id")
    suspend fun deleteById(id: Int)

    @Query("DELETE FROM `CartItem`")
    suspend fun deleteAll()

    /**
     * A row with the same sku_id is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(localCartItem: LocalCartItem): Long
}
