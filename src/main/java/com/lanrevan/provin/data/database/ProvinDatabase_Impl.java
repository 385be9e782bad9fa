/*
 * Sets up the SQLite store behind two local tables, CartItem and BloodItem, each keyed by sku_id.
 * createOpenHelper gives the library a delegate that creates the tables on first use, checks on
 * validation that the columns on disk match the expected columns, and wires the invalidation
 * tracker when a connection opens. The two DAO getters each build their implementation on first
 * call and return that same instance afterwards. clearAllTables empties both tables in one
 * transaction, and getRequiredTypeConverters declares the converters the cart DAO reads back from
 * the base class.
 */
package com.lanrevan.provin.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.blood.BloodItemDao;
import app.blood.BloodItemDao_Impl;
import app.cart.db.CartDao;
import app.cart.db.CartTypeConverter;
import app.cart.db.StringListConverter;

import com.lanrevan.provin.data.database.cart.LocalCartItemDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProvinDatabase_Impl extends ProvinDatabase {
    /**
     * Written only inside getBloodItemDao under the instance lock; volatile so the unlocked first
     * read in that getter sees a fully constructed DAO.
     */
    public volatile BloodItemDao_Impl bloodDao;
    /**
     * Same publication rule as bloodDao, written only inside getCartItemDao.
     */
    public volatile LocalCartItemDaoImpl cartDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Registers both table names so writes to either one notify observers; the two empty maps
        // mean there are no shadow tables and no views to track.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "CartItem", "BloodItem");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate carries schema version 9; the open helper compares it with the version
        // stored in the file to choose between creating, upgrading or downgrading.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
            @Override // j1.t_2.a_2
            public final void createAllTables(SupportSQLiteDatabase db2) {
                // These column definitions must stay in step with the expected columns in
                // onValidateSchema, or an existing table fails validation. The nullable columns
                // here are the ones the insertion adapter may bind NULL.
                db2.execSQL("CREATE TABLE IF NOT EXISTS `CartItem` (`sku_id` INTEGER NOT NULL, `sku_buy_limit` INTEGER NOT NULL, `sku_name` TEXT NOT NULL, `sku_price` REAL NOT NULL, `sku_old_price` REAL, `sku_exchange_currency` TEXT, `sku_exchange_rate` REAL, `product_id` INTEGER NOT NULL, `product_name` TEXT NOT NULL, `origin_id` INTEGER, `origin_source` TEXT NOT NULL, `images` TEXT NOT NULL, `count` INTEGER NOT NULL, `relatedIdFromPurchaseTogether` INTEGER, PRIMARY KEY(`sku_id`))");
                db2.execSQL("CREATE TABLE IF NOT EXISTS `BloodItem` (`sku_id` INTEGER NOT NULL, `collection_id` INTEGER NOT NULL, `sku_price` REAL NOT NULL, `sku_old_price` REAL, `sku_exchange_currency` TEXT, `sku_exchange_rate` REAL, `count` INTEGER NOT NULL, PRIMARY KEY(`sku_id`))");
                // room_master_table holds a single row under the fixed id 42. INSERT OR REPLACE
                // overwrites that row instead of adding another, and its hash is the same string
                // passed to RoomOpenHelper below.
                db2.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db2.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0c1fa6855672a1c393de3837946f1f8c')");
            }

            @Override // j1.t_2.a_2
            public final void dropAllTables(SupportSQLiteDatabase db2) {
                // Drops only the two entity tables and leaves room_master_table in place, so
                // createAllTables can rebuild them afterwards.
                db2.execSQL("DROP TABLE IF EXISTS `CartItem`");
                db2.execSQL("DROP TABLE IF EXISTS `BloodItem`");
                List list = ProvinDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ProvinDatabase_Impl.this.mCallbacks.get(i2);
                    }
                }
            }

            @Override // j1.t_2.a_2
            public final void onCreate(SupportSQLiteDatabase db2) {
                List list = ProvinDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ProvinDatabase_Impl.this.mCallbacks.get(i2);
                    }
                }
            }

            @Override // j1.t_2.a_2
            public final void onOpen(SupportSQLiteDatabase db2) {
                ProvinDatabase_Impl.this.mDatabase = db2;
                // The connection is stored in mDatabase before internalInitInvalidationTracker() and the callbacks run, so they see the
                // newly opened database.
                ProvinDatabase_Impl.this.internalInitInvalidationTracker(db2);
                List list = ProvinDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        // Every registered callback receives the same connection, in list order,
                        // after the tracker is set up.
                        ProvinDatabase_Impl.this.mCallbacks.get(i2).onOpen(db2);
                    }
                }
            }

            @Override // j1.t_2.a_2
            public final void onPostMigrate(SupportSQLiteDatabase db2) {
            }

            @Override // j1.t_2.a_2
            public final void onPreMigrate(SupportSQLiteDatabase db2) {
                // Removes any full-text-search content-sync triggers before migrations run;
                // createAllTables declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(db2);
            }

            // Compares the tables found on disk with the expected schema.
            @Override // j1.t_2.a_2
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db2) {
                // Expected columns of CartItem, 14 entries. Each Column records its name, type
                // affinity, NOT NULL flag and primary-key position, which is 1 for sku_id and 0
                // for every other column.
                HashMap hashMap = new HashMap(14);
                hashMap.put("sku_id", new TableInfo.Column("sku_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("sku_buy_limit", new TableInfo.Column("sku_buy_limit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("sku_name", new TableInfo.Column("sku_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("sku_price", new TableInfo.Column("sku_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("sku_old_price", new TableInfo.Column("sku_old_price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("sku_exchange_currency", new TableInfo.Column("sku_exchange_currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("sku_exchange_rate", new TableInfo.Column("sku_exchange_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("product_name", new TableInfo.Column("product_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("origin_id", new TableInfo.Column("origin_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("origin_source", new TableInfo.Column("origin_source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap.put("relatedIdFromPurchaseTogether", new TableInfo.Column("relatedIdFromPurchaseTogether", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The two empty sets mean no foreign keys and no indices are expected, so an index
                // present on disk makes the equals check fail.
                TableInfo expectedCartItem = new TableInfo("CartItem", hashMap, new HashSet(0), new HashSet(0));
                TableInfo foundCartItem = TableInfo.read(db2, "CartItem");
                // The method returns at the first mismatch, so BloodItem is not read when CartItem
                // already differs. The message prints the expected and found layouts side by side.
                if (!expectedCartItem.equals(foundCartItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "CartItem(com.lanrevan.provin.data.database.cart.LocalCartItem).\n Expected:\n" + expectedCartItem + "\n Found:\n" + foundCartItem);
                }
                // Expected columns of BloodItem, 7 entries, built the same way; sku_id is again
                // the only primary-key column.
                HashMap hashMap2 = new HashMap(7);
                hashMap2.put("sku_id", new TableInfo.Column("sku_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap2.put("collection_id", new TableInfo.Column("collection_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap2.put("sku_price", new TableInfo.Column("sku_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap2.put("sku_old_price", new TableInfo.Column("sku_old_price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap2.put("sku_exchange_currency", new TableInfo.Column("sku_exchange_currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap2.put("sku_exchange_rate", new TableInfo.Column("sku_exchange_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                hashMap2.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo expectedBloodItem = new TableInfo("BloodItem", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo foundBloodItem = TableInfo.read(db2, "BloodItem");
                if (!expectedBloodItem.equals(foundBloodItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "BloodItem(com.lanrevan.provin.data.database.blood.LocalBloodItem).\n Expected:\n" + expectedBloodItem + "\n Found:\n" + foundBloodItem);
                }
                // Reached only when both tables match their expected layouts.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0c1fa6855672a1c393de3837946f1f8c", "1b85ad5a574ef1e331109484cbc4f466");
        // Builds the platform helper through the configured factory and registers the
        // RoomOpenHelper as its callback, so create, open and upgrade events reach the delegate
        // above.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build());
    }

    @Override
    public final void clearAllTables() {
        // Refuses to run on the main thread because the deletes block on disk I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction. If either statement throws,
            // setTransactionSuccessful is skipped, and endTransaction in finally rolls back both
            // deletes.
            super.beginTransaction();
            db.execSQL("DELETE FROM `CartItem`");
            db.execSQL("DELETE FROM `BloodItem`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations are defined; the spec map is ignored and an empty list comes back.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // CartDao needs CartTypeConverter and StringListConverter, the converters used when
        // binding origin_source and images, while BloodItemDao needs none.
        HashMap hashMap = new HashMap();
        hashMap.put(CartDao.class, Arrays.asList(CartTypeConverter.class, StringListConverter.class));
        hashMap.put(BloodItemDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final CartDao getCartItemDao() {
        CartDao cartDao;
        // Double-checked locking: the unlocked read is the fast path once the DAO exists. If two
        // threads both see null, the second check inside the lock means only the first constructs
        // a LocalCartItemDaoImpl, and both return that instance.
        if (this.cartDao != null) {
            return this.cartDao;
        }
        synchronized (this) {
            if (this.cartDao == null) {
                this.cartDao = new LocalCartItemDaoImpl(this);
            }
            cartDao = this.cartDao;
        }
        return cartDao;
    }

    @Override
    public final BloodItemDao getBloodItemDao() {
        BloodItemDao bloodItemDao;
        // Same double-checked pattern as getCartItemDao, guarded by the same instance lock.
        if (this.bloodDao != null) {
            return this.bloodDao;
        }
        synchronized (this) {
            if (this.bloodDao == null) {
                this.bloodDao = new BloodItemDao_Impl(this);
            }
            bloodItemDao = this.bloodDao;
        }
        return bloodItemDao;
    }
}
