/*
 * Room statement that removes rows from the CartItem table.
 */
package app.cart.db;

import androidx.room.SharedSQLiteStatement;

import com.lanrevan.provin.data.database.ProvinDatabase;

public final class DeleteAllCartItemsStatement extends SharedSQLiteStatement {
    public DeleteAllCartItemsStatement(ProvinDatabase provinDatabase) {
        super(provinDatabase);
    }

    @Override
    public final String createQuery() {
        // There is no WHERE clause, so running this empties the whole table regardless of SKU.
        return "DELETE FROM `CartItem`";
    }


}
