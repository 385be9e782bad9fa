/*
 * Defines the SQLite schema behind the cart store and connects it to Room. createOpenHelper builds
 * a RoomOpenHelper whose delegate creates, drops, validates and opens the single CartItem table,
 * then passes that helper to the configured open-helper factory. The invalidation tracker watches
 * the same CartItem table, so observers learn when it changes. metaDao builds one CartDaoImpl
 * bound to this database on first use and returns that same instance on later calls.
 * getRequiredTypeConverters names the converter classes that DAO depends on.
 */
package com.lanrevan.provin.data.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import dao.CartDao;
import dao.CartDaoImpl;
import dao.OriginConverter;
import dao.ProductConverter;
import dao.SkuConverter;

public final class RoomDatabase_Impl extends RoomDatabase {
    /**
     * Volatile so that the unlocked read in metaDao sees an instance fully published by the
     * synchronized block.
     */
    public volatile CartDao cartDao;

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty and CartItem is the only
        // table tracked.
        HashMap shadowTables = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "CartItem");
    }

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built for schema version 1. The first hash string passed after the
        // delegate is the same identity hash that createAllTables writes into room_master_table.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `CartItem` (`id` INTEGER NOT NULL, `product` TEXT NOT NULL, `sku` TEXT NOT NULL, `count` INTEGER NOT NULL, `origin` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed row id keeps a single identity row, even if table
                // creation runs again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d4fbc1ecda290a35a05eb479314b91c')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the entity table is dropped. Registered callbacks are checked for null
                // here, and none of them is invoked.
                db.execSQL("DROP TABLE IF EXISTS `CartItem`");
                List<androidx.room.RoomDatabase.Callback> list = RoomDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (androidx.room.RoomDatabase.Callback callback : list) {
                        Objects.requireNonNull(callback);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                List<androidx.room.RoomDatabase.Callback> list = RoomDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (androidx.room.RoomDatabase.Callback callback : list) {
                        Objects.requireNonNull(callback);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored first, so the tracker setup and the onOpen callbacks that
                // follow all act on this open connection.
                RoomDatabase_Impl.this.mDatabase = db;
                RoomDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<androidx.room.RoomDatabase.Callback> list = RoomDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (androidx.room.RoomDatabase.Callback callback : list) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears FTS sync triggers before any migration steps run.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected shape: five NOT NULL columns with no default values, and id as the only
                // primary-key column (position 1, the others 0).
                HashMap columns = new HashMap(5);
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns.put("product", new TableInfo.Column("product", "TEXT", true, 0, null, 1));
                columns.put("sku", new TableInfo.Column("sku", "TEXT", true, 0, null, 1));
                columns.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                columns.put("origin", new TableInfo.Column("origin", "TEXT", true, 0, null, 1));
                // The table is expected to have no foreign keys and no indices.
                TableInfo expectedTableInfo = new TableInfo("CartItem", columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // The table as it exists in the file is compared with the expected shape. Any
                // difference, such as a missing column or a nullable count, fails validation, and
                // the message prints both shapes.
                TableInfo existingTableInfo = TableInfo.read(db, "CartItem");
                if (expectedTableInfo.equals(existingTableInfo)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "CartItem(com.lanrevan.provin.core.entity.CartItem).\n Expected:\n" + expectedTableInfo + "\n Found:\n" + existingTableInfo);
            }
        }, "5d4fbc1ecda290a35a05eb479314b91c", "c329f546d667fec36b5671520b334cb7");
        Context context = configuration.context;
        String name = configuration.name;
        // A null context is rejected before the factory is called.
        if (context != null) {
            return configuration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(context, name, openHelper, false));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations are declared, so the list is empty and the spec map is not read.
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap typeConverters = new HashMap();
        // Maps CartDao to the three converter classes it depends on.
        typeConverters.put(CartDao.class, Arrays.asList(new Class[]{ProductConverter.class, SkuConverter.class, OriginConverter.class}));
        return typeConverters;
    }

    @Override // com.lanrevan.provin.data.database.RoomDatabase
    public CartDao metaDao() {
        CartDao cartDao;
        // Double-checked locking: the fast path returns the cached DAO without taking the lock.
        // The re-check under the lock stops two threads that both saw null from building two DAOs.
        if (this.cartDao != null) {
            return this.cartDao;
        }
        synchronized (this) {
            if (this.cartDao == null) {
                this.cartDao = new CartDaoImpl(this);
            }
            cartDao = this.cartDao;
        }
        return cartDao;
    }
}
