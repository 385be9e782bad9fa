package com.lanrevan.provin.data.database;

import androidx.lifecycle.h_2;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import app.blood.BloodItemDao;
import app.blood.BloodItemDao_Impl;
import app.cart.db.CartDao;
import app.cart.db.CartTypeConverter;
import app.cart.db.StringListConverter;

import com.lanrevan.provin.data.database.cart.LocalCartItemDaoImpl;

import j1.g_2;
import j1.t_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with two tables, CartItem and BloodItem. Each DAO is built lazily on first request
 * and then reused.
 */
public final class ProvinDatabase_Impl extends ProvinDatabase {
    /**
     * volatile lets the unlocked null check in the getters see a fully constructed DAO published
     * by another thread.
     */
    public volatile BloodItemDao_Impl bloodDao;
    public volatile LocalCartItemDaoImpl cartDao;

    @Override
    public final g_2 d() {
        // These table names must match the tables created below, or changes to those tables are
        // not tracked.
        return new g_2(this, new HashMap(0), new HashMap(0), "CartItem", "BloodItem");
    }

    @Override
    public final m1.c_2 e(j1.b_2 config) {
        t_2 openHelper = new t_2(config, new t_2.a_2(9) {
            @Override // j1.t_2.a_2
            public final void a(FrameworkSQLiteDatabase db2) {
                // Column names, types and nullability here must match the expected schema in g()
                // and the insert column order in CartItemInsertionAdapter.
                db2.s("CREATE TABLE IF NOT EXISTS `CartItem` (`sku_id` INTEGER NOT NULL, `sku_buy_limit` INTEGER NOT NULL, `sku_name` TEXT NOT NULL, `sku_price` REAL NOT NULL, `sku_old_price` REAL, `sku_exchange_currency` TEXT, `sku_exchange_rate` REAL, `product_id` INTEGER NOT NULL, `product_name` TEXT NOT NULL, `origin_id` INTEGER, `origin_source` TEXT NOT NULL, `images` TEXT NOT NULL, `count` INTEGER NOT NULL, `relatedIdFromPurchaseTogether` INTEGER, PRIMARY KEY(`sku_id`))");
                db2.s("CREATE TABLE IF NOT EXISTS `BloodItem` (`sku_id` INTEGER NOT NULL, `collection_id` INTEGER NOT NULL, `sku_price` REAL NOT NULL, `sku_old_price` REAL, `sku_exchange_currency` TEXT, `sku_exchange_rate` REAL, `count` INTEGER NOT NULL, PRIMARY KEY(`sku_id`))");
                db2.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed to the open helper below.
                db2.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0c1fa6855672a1c393de3837946f1f8c')");
            }

            @Override // j1.t_2.a_2
            public final void b(FrameworkSQLiteDatabase db2) {
                // Drops both tables, discarding every stored cart and blood row.
                db2.s("DROP TABLE IF EXISTS `CartItem`");
                db2.s("DROP TABLE IF EXISTS `BloodItem`");
                List list = ((RoomDatabase) ProvinDatabase_Impl.this).g;
                if (list != null) {
                    int size = list.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ((RoomDatabase) ProvinDatabase_Impl.this).g.get(i2);
                    }
                }
            }

            @Override // j1.t_2.a_2
            public final void c(FrameworkSQLiteDatabase db2) {
                List list = ((RoomDatabase) ProvinDatabase_Impl.this).g;
                if (list != null) {
                    int size = list.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ((RoomDatabase) ProvinDatabase_Impl.this).g.get(i2);
                    }
                }
            }

            @Override // j1.t_2.a_2
            public final void d(FrameworkSQLiteDatabase db2) {
                ((RoomDatabase) ProvinDatabase_Impl.this).a = db2;
                // The connection is stored in a before l() and the callbacks run, so they see the
                // newly opened database.
                ProvinDatabase_Impl.this.l(db2);
                List list = ((RoomDatabase) ProvinDatabase_Impl.this).g;
                if (list != null) {
                    int size = list.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ((RoomDatabase) ProvinDatabase_Impl.this).g.get(i2).a(db2);
                    }
                }
            }

            @Override // j1.t_2.a_2
            public final void e() {
            }

            @Override // j1.t_2.a_2
            public final void f(FrameworkSQLiteDatabase db2) {
                h_2.e(db2);
            }

            // Compares the tables found on disk with the expected schema.
            @Override // j1.t_2.a_2
            public final t_2.b_2 g(FrameworkSQLiteDatabase db2) {
                // Capacity 14 matches the number of CartItem columns. Position 1 marks sku_id as
                // the primary key and 0 marks the rest. The boolean must agree with NOT NULL in
                // the CREATE statement; for example, sku_old_price is false because it is
                // nullable.
                HashMap hashMap = new HashMap(14);
                hashMap.put("sku_id", new l1.a_2.a_3(1, "sku_id", "INTEGER", null, true, 1));
                hashMap.put("sku_buy_limit", new l1.a_2.a_3(0, "sku_buy_limit", "INTEGER", null, true, 1));
                hashMap.put("sku_name", new l1.a_2.a_3(0, "sku_name", "TEXT", null, true, 1));
                hashMap.put("sku_price", new l1.a_2.a_3(0, "sku_price", "REAL", null, true, 1));
                hashMap.put("sku_old_price", new l1.a_2.a_3(0, "sku_old_price", "REAL", null, false, 1));
                hashMap.put("sku_exchange_currency", new l1.a_2.a_3(0, "sku_exchange_currency", "TEXT", null, false, 1));
                hashMap.put("sku_exchange_rate", new l1.a_2.a_3(0, "sku_exchange_rate", "REAL", null, false, 1));
                hashMap.put("product_id", new l1.a_2.a_3(0, "product_id", "INTEGER", null, true, 1));
                hashMap.put("product_name", new l1.a_2.a_3(0, "product_name", "TEXT", null, true, 1));
                hashMap.put("origin_id", new l1.a_2.a_3(0, "origin_id", "INTEGER", null, false, 1));
                hashMap.put("origin_source", new l1.a_2.a_3(0, "origin_source", "TEXT", null, true, 1));
                hashMap.put("images", new l1.a_2.a_3(0, "images", "TEXT", null, true, 1));
                hashMap.put("count", new l1.a_2.a_3(0, "count", "INTEGER", null, true, 1));
                hashMap.put("relatedIdFromPurchaseTogether", new l1.a_2.a_3(0, "relatedIdFromPurchaseTogether", "INTEGER", null, false, 1));
                l1.a_2 expectedCartItem = new l1.a_2("CartItem", hashMap, new HashSet(0), new HashSet(0));
                l1.a_2 foundCartItem = l1.a_2.a(db2, "CartItem");
                // On the first mismatch this returns a failure holding both the expected and found
                // descriptions, and BloodItem is not checked.
                if (!expectedCartItem.equals(foundCartItem)) {
                    return new t_2.b_2(false, "CartItem(com.lanrevan.provin.data.database.cart.LocalCartItem).\n Expected:\n" + expectedCartItem + "\n Found:\n" + foundCartItem);
                }
                HashMap hashMap2 = new HashMap(7);
                hashMap2.put("sku_id", new l1.a_2.a_3(1, "sku_id", "INTEGER", null, true, 1));
                hashMap2.put("collection_id", new l1.a_2.a_3(0, "collection_id", "INTEGER", null, true, 1));
                hashMap2.put("sku_price", new l1.a_2.a_3(0, "sku_price", "REAL", null, true, 1));
                hashMap2.put("sku_old_price", new l1.a_2.a_3(0, "sku_old_price", "REAL", null, false, 1));
                hashMap2.put("sku_exchange_currency", new l1.a_2.a_3(0, "sku_exchange_currency", "TEXT", null, false, 1));
                hashMap2.put("sku_exchange_rate", new l1.a_2.a_3(0, "sku_exchange_rate", "REAL", null, false, 1));
                hashMap2.put("count", new l1.a_2.a_3(0, "count", "INTEGER", null, true, 1));
                l1.a_2 expectedBloodItem = new l1.a_2("BloodItem", hashMap2, new HashSet(0), new HashSet(0));
                l1.a_2 foundBloodItem = l1.a_2.a(db2, "BloodItem");
                if (!expectedBloodItem.equals(foundBloodItem)) {
                    return new t_2.b_2(false, "BloodItem(com.lanrevan.provin.data.database.blood.LocalBloodItem).\n Expected:\n" + expectedBloodItem + "\n Found:\n" + foundBloodItem);
                }
                // Both tables match on columns, foreign keys and indices, which must all be empty.
                return new t_2.b_2(true, null);
            }
        }, "0c1fa6855672a1c393de3837946f1f8c", "1b85ad5a574ef1e331109484cbc4f466");
        hm.h_2.f(config.a, "context");
        // Builds the open helper from the config's context and name, wrapping the schema callbacks
        // above.
        return config.c.a(new m1.c_2.b_2(config.a, config.b, openHelper, false, false));
    }

    @Override
    public final List f(LinkedHashMap map) {
        // Returns an empty list whatever map is passed.
        return Arrays.asList(new k1.a_2[0]);
    }

    @Override
    public final Set<Class<? extends p.a_2>> h() {
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> i() {
        // CartDao needs both cart converters, which the insertion adapter looks up by class.
        // BloodItemDao needs none.
        HashMap hashMap = new HashMap();
        hashMap.put(CartDao.class, Arrays.asList(CartTypeConverter.class, StringListConverter.class));
        hashMap.put(BloodItemDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final CartDao getCartItemDao() {
        CartDao cartDao;
        if (this.cartDao != null) {
            return this.cartDao;
        }
        synchronized (this) {
            // The second check under the lock ensures only one DAO instance is ever created.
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
