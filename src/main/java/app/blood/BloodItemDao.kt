/*
 * Declares the Room data access for the BloodItem table: a replace-on-conflict insert, a delete by
 * sku_id, a read of all rows and a delete of every row, all suspending.
 */
package app.blood

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BloodItemDao {
    /**
     * A row with the same sku_id is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBloodItem(bloodItem: LocalBloodItem): Long

    @Query("DELETE FROM BloodItem WHERE sku_id = :id")
    suspend fun deleteBloodItem(id: Int)

    @Query("SELECT * FROM `BloodItem` ")
    suspend fun getAllBloodItems(): List<LocalBloodItem>

    @Query("DELETE FROM BloodItem")
    suspend fun deleteAllBloodItems()
}
