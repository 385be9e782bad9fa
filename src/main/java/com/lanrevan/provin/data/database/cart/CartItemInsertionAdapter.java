/*
 * Turns a LocalCartItem into the 14 parameters of an INSERT OR REPLACE on CartItem, so saving an
 * item whose sku_id is already stored replaces that row. createQuery supplies the SQL and bind
 * fills it for each entity, with parameter positions following the column list. The adapter shares
 * the DAO's converter cache: CartTypeConverter is read from the database once, under the DAO's
 * lock, and the JSON list converter comes from the DAO.
 */
package com.lanrevan.provin.data.database.cart;

import app.cart.db.CartTypeConverter;
import app.cart.db.StringListConverter;

import com.lanrevan.provin.data.database.ProvinDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CartItemInsertionAdapter extends EntityInsertionAdapter<Object> {
    /**
     * Holds the converter cache and the JSON converter used while binding.
     */
    public final LocalCartItemDaoImpl dao;

    public CartItemInsertionAdapter(LocalCartItemDaoImpl localCartItemDaoImpl, ProvinDatabase database) {
        super(database);
        this.dao = localCartItemDaoImpl;
    }

    @Override
    public final String createQuery() {
        // The column order fixes the 1-based indexes bound in bind(); adding a column means
        // renumbering every later index.
        return "INSERT OR REPLACE INTO `CartItem` (`sku_id`,`sku_buy_limit`,`sku_name`,`sku_price`,`sku_old_price`,`sku_exchange_currency`,`sku_exchange_rate`,`product_id`,`product_name`,`origin_id`,`origin_source`,`images`,`count`,`relatedIdFromPurchaseTogether`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object o) {
        // The adapter is typed on Object, so anything other than a LocalCartItem fails here with
        // ClassCastException.
        LocalCartItem entity = (LocalCartItem) o;
        statement.bindLong(1, entity.getSkuId());
        statement.bindLong(2, entity.getBuyLimit());
        String skuName = entity.getSkuName();
        // A null name binds NULL, which the NOT NULL sku_name column rejects when the statement
        // executes; product_name at index 9 follows the same rule.
        if (skuName == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, skuName);
        }
        statement.bindDouble(4, entity.getPrice());
        // Nullable columns bind NULL rather than 0, so a missing old price stays distinct from a
        // price of zero.
        Double oldPrice = entity.getOldPrice();
        if (oldPrice == null) {
            statement.bindNull(5);
        } else {
            statement.bindDouble(5, oldPrice.doubleValue());
        }
        String exchangeCurrency = entity.getExchangeCurrency();
        if (exchangeCurrency == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, exchangeCurrency);
        }
        Double exchangeRate = entity.getExchangeRate();
        if (exchangeRate == null) {
            statement.bindNull(7);
        } else {
            statement.bindDouble(7, exchangeRate.doubleValue());
        }
        statement.bindLong(8, entity.getProductId());
        String productName = entity.getProductName();
        if (productName == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, productName);
        }
        Integer originId = entity.getOriginId();
        if (originId == null) {
            statement.bindNull(10);
        } else {
            statement.bindLong(10, originId);
        }
        // Lazily fetch the registered type converter and cache it on the DAO.
        LocalCartItemDaoImpl cartDao = this.dao;
        CartTypeConverter cartTypeConverter;
        // Locking the DAO means concurrent binds fetch the converter at most once and all use the
        // same instance.
        synchronized (cartDao) {
            if (cartDao.cachedConverter == null) {
                cartDao.cachedConverter = (CartTypeConverter) cartDao.database.getTypeConverter(CartTypeConverter.class);
            }
            cartTypeConverter = cartDao.cachedConverter;
        }
        cartTypeConverter.getClass();
        LocalCartItem.OriginSource originSource = entity.getOriginSource();
        // Throws before getLabel is reached if the entity has no origin source, naming the
        // parameter "origin".
        Intrinsics.checkNotNullParameter(originSource, "origin");
        // origin_source stores the label text returned by getLabel.
        String stringValue = originSource.getLabel();
        if (stringValue == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, stringValue);
        }
        StringListConverter jsonConverter = this.dao.getJsonConverter();
        List<String> images = entity.getImages();
        jsonConverter.getClass();
        Intrinsics.checkNotNullParameter(images, "list");
        // Gson writes the list as a JSON array, for example two URLs become a two-element array
        // and an empty list becomes "[]", so column 12 always gets a string.
        String jsonStr = jsonConverter.getGsonProvider().toJson(images);
        statement.bindString(12, jsonStr);
        statement.bindLong(13, entity.getCount());
        // A null id binds NULL at 14, the last placeholder in the query.
        Integer relatedIdFromPurchaseTogether = entity.getRelatedIdFromPurchaseTogether();
        if (relatedIdFromPurchaseTogether == null) {
            statement.bindNull(14);
        } else {
            statement.bindLong(14, relatedIdFromPurchaseTogether);
        }
    }
}
