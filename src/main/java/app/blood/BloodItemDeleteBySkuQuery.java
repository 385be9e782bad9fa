/*
 * Room shared statement that deletes the BloodItem rows whose sku_id equals the value bound to its
 * one placeholder, at index 1; c() gives the SQL.
 */
package app.blood;

import androidx.room.SharedSQLiteStatement;

import com.lanrevan.provin.data.database.ProvinDatabase;

public final class BloodItemDeleteBySkuQuery extends SharedSQLiteStatement {
    @Override
    public final String c() {
        return "DELETE FROM `BloodItem` WHERE `sku_id` = ?";
    }

    public BloodItemDeleteBySkuQuery(ProvinDatabase provinDatabase) {
        super(provinDatabase);
    }
}
