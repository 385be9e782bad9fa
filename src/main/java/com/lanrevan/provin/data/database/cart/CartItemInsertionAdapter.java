package com.lanrevan.provin.data.database.cart;

import app.cart.db.CartTypeConverter;
import app.cart.db.StringListConverter;

import com.lanrevan.provin.data.database.ProvinDatabase;

import app.util.h_2;

import j1.d_2;

import java.util.List;

import m1.f_2;

/**
 * Writes a LocalCartItem into CartItem. A row with the same sku_id is replaced, not duplicated.
 */
public final class CartItemInsertionAdapter extends d_2 {
    public final LocalCartItemDaoImpl dao;

    public CartItemInsertionAdapter(LocalCartItemDaoImpl localCartItemDaoImpl, ProvinDatabase database) {
        super(database, 1);
        this.dao = localCartItemDaoImpl;
    }

    @Override
    public final String c() {
        // The column order fixes the 1-based indexes bound in e(); adding a column means
        // renumbering every later index.
        return "INSERT OR REPLACE INTO `CartItem` (`sku_id`,`sku_buy_limit`,`sku_name`,`sku_price`,`sku_old_price`,`sku_exchange_currency`,`sku_exchange_rate`,`product_id`,`product_name`,`origin_id`,`origin_source`,`images`,`count`,`relatedIdFromPurchaseTogether`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void e(f_2 statement, Object o) {
        // Throws ClassCastException if o is not a LocalCartItem.
        LocalCartItem entity = (LocalCartItem) o;
        statement.J(1, entity.skuId);
        statement.J(2, entity.buyLimit);
        String skuName = entity.skuName;
        // NULL goes into a NOT NULL column here, so SQLite rejects the row.
        if (skuName == null) {
            statement.f0(3);
        } else {
            statement.t(3, skuName);
        }
        statement.y(4, entity.price);
        Double oldPrice = entity.oldPrice;
        if (oldPrice == null) {
            statement.f0(5);
        } else {
            statement.y(5, oldPrice.doubleValue());
        }
        String exchangeCurrency = entity.exchangeCurrency;
        if (exchangeCurrency == null) {
            statement.f0(6);
        } else {
            statement.t(6, exchangeCurrency);
        }
        Double exchangeRate = entity.exchangeRate;
        if (exchangeRate == null) {
            statement.f0(7);
        } else {
            statement.y(7, exchangeRate.doubleValue());
        }
        statement.J(8, entity.productId);
        String productName = entity.productName;
        if (productName == null) {
            statement.f0(9);
        } else {
            statement.t(9, productName);
        }
        Integer originId = entity.originId;
        if (originId == null) {
            statement.f0(10);
        } else {
            statement.J(10, originId);
        }
        // Lazily fetch the registered type converter and cache it on the DAO.
        LocalCartItemDaoImpl cartDao = this.dao;
        CartTypeConverter cartTypeConverter;
        // Locking on the DAO means the converter is fetched from the database map only once.
        synchronized (cartDao) {
            if (cartDao.cartTypeConverter == null) {
                cartDao.cartTypeConverter = (CartTypeConverter) cartDao.database.l.get(CartTypeConverter.class);
            }
            cartTypeConverter = cartDao.cartTypeConverter;
        }
        // Throws NullPointerException if no CartTypeConverter was registered.
        cartTypeConverter.getClass();
        LocalCartItem.OriginSource originSource = entity.originSource;
        h_2.f(originSource, "origin");
        String stringValue = originSource.value;
        if (stringValue == null) {
            statement.f0(11);
        } else {
            statement.t(11, stringValue);
        }
        StringListConverter jsonConverter = LocalCartItemDaoImpl.getJsonConverter(this.dao);
        List<String> images = entity.images;
        jsonConverter.getClass();
        h_2.f(images, "list");
        // The image list is stored as a JSON string and bound with no null branch.
        String jsonStr = jsonConverter.jsonAdapter.b(images);
        statement.t(12, jsonStr);
        statement.J(13, entity.count);
        Integer relatedIdFromPurchaseTogether = entity.relatedIdFromPurchaseTogether;
        if (relatedIdFromPurchaseTogether == null) {
            statement.f0(14);
        } else {
            statement.J(14, relatedIdFromPurchaseTogether);
        }
    }
}
