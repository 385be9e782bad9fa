/*
 * Room shared statement that empties the BloodItem table; c() supplies the fixed SQL text the base
 * class compiles and reuses.
 */
package app.blood;

import androidx.room.SharedSQLiteStatement;

import com.lanrevan.provin.data.database.ProvinDatabase;

public final class BloodItemDeleteAllQuery extends SharedSQLiteStatement {
    @Override
    public final String c() {
        return "DELETE FROM `BloodItem`";
    }

    public BloodItemDeleteAllQuery(ProvinDatabase provinDatabase) {
        super(provinDatabase);
    }
}
