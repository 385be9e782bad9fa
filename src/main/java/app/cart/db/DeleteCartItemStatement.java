/*
 * Room statement that deletes cart rows for one SKU.
 */
package app.cart.db;

import androidx.room.SharedSQLiteStatement;

import com.lanrevan.provin.data.database.ProvinDatabase;

public final class DeleteCartItemStatement extends SharedSQLiteStatement {
    public DeleteCartItemStatement(ProvinDatabase provinDatabase) {
        super(provinDatabase);
    }

    @Override
    public final String createQuery() {
        // The single placeholder must be bound to the SKU id before execution; every row with that
        // id is removed.
        return "DELETE FROM `CartItem` WHERE `sku_id` = ?";
    }


}
