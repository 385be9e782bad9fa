/*
 * Implements the cart DAO against Room. getAll reads every CartItem row through a cursor and
 * builds LocalCartItem objects, while insert, deleteById and deleteAll run pooled statements
 * inside a database transaction. Each call does its work in a Callable passed to
 * CoroutinesRoom.execute and, when a Sentry span is active, records a child span around the query.
 * The converter used to parse images JSON is fetched from the database once and cached on the
 * instance under a lock on the DAO. Statements and queries are acquired for each call and released
 * in finally blocks, so they return to their pools even when a step throws.
 */
package com.lanrevan.provin.data.database.cart

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import app.cart.db.CartDao
import app.cart.db.CartTypeConverter
import app.cart.db.DeleteAllCartItemsStatement
import app.cart.db.DeleteCartItemStatement
import app.cart.db.StringListConverter
import app.cart.db.StringListTypeToken
import com.lanrevan.provin.data.database.ProvinDatabase
import io.sentry.Sentry
import io.sentry.SpanStatus
import java.lang.reflect.Type
import java.util.concurrent.Callable
import com.lanrevan.provin.data.database.cart.LocalCartItem.OriginSource

/**
 * Keeps one database reference plus the pooled statements built from it, so a single instance is
 * meant to serve every cart operation.
 */
internal class LocalCartItemDaoImpl(@JvmField val database: ProvinDatabase) : CartDao {
    @JvmField var cachedConverter: CartTypeConverter? = null
    private var cachedJsonConverter: StringListConverter? = null
    /**
     * The insertion adapter receives this DAO as well as the database, and insert uses it to
     * acquire, bind and release the insert statement.
     */
    private val insertionAdapter: CartItemInsertionAdapter = CartItemInsertionAdapter(this, database)
    /**
     * Shared statements are reused across calls: each call acquires one and must release it
     * afterwards.
     */
    private val deleteByIdStatement: SharedSQLiteStatement = DeleteCartItemStatement(database)
    private val deleteAllStatement: SharedSQLiteStatement = DeleteAllCartItemsStatement(database)

    /**
     * Locks on the DAO instance, which is the same lock getAll uses, and asks the database for the
     * converter only on the first call; later calls return the cached instance.
     */
    fun getJsonConverter(): StringListConverter {
        synchronized(this) {
            if (cachedJsonConverter == null) {
                cachedJsonConverter = database.getTypeConverter(StringListConverter::class.java)
            }
            return cachedJsonConverter!!
        }
    }

    /**
     * Returns every cart row in cursor order, or an empty list when the table is empty.
     */
    override suspend fun getAll(): List<LocalCartItem> {
        val _sql = "SELECT * FROM `CartItem` "
        // The query has zero bind arguments, and the pooled query object is released in the
        // finally block below.
        val _statement = RoomSQLiteQuery.acquire(_sql, 0)
        // The false argument runs the read outside a transaction, on Room's query executor, rather
        // than on the calling thread.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), object : Callable<List<LocalCartItem>> {
            override fun call(): List<LocalCartItem> {
                // Each query is traced as a child of the current Sentry span, if any.
                val _span = Sentry.getSpan()?.startChild("db.sql.room", "com.lanrevan.provin.data.database.cart.LocalCartItemDAO")
                // Passing false means the cursor is not copied into memory first, so rows are read
                // straight from SQLite as the loop advances.
                val _cursor =  DBUtil.query(database, _statement, false, null)
                try {
                    // Column indexes are resolved once by name before the loop, so a missing
                    // column throws before any row is read and each row is then read by index.
                    val _cursorIndexOfSkuId =  CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id")
                    val _cursorIndexOfBuyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_buy_limit")
                    val _cursorIndexOfSkuName = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_name")
                    val _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price")
                    val _cursorIndexOfOldPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_old_price")
                    val _cursorIndexOfExchangeCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_exchange_currency")
                    val _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_exchange_rate")
                    val _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id")
                    val _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name")
                    val _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id")
                    val _cursorIndexOfOriginSource = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_source")
                    val _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images")
                    val _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count")
                    val _cursorIndexOfRelatedIdFromPurchaseTogether =
                        CursorUtil.getColumnIndexOrThrow(_cursor, "relatedIdFromPurchaseTogether")
                    // The list is presized to the cursor's row count, so it does not grow while
                    // rows are added.
                    val _result = ArrayList<LocalCartItem>(_cursor.count)
                    while (_cursor.moveToNext()) {
                        val _item: LocalCartItem
                        val _tmpSkuId: Int
                        _tmpSkuId = _cursor.getInt(_cursorIndexOfSkuId)
                        val _tmpBuyLimit: Int
                        _tmpBuyLimit = _cursor.getInt(_cursorIndexOfBuyLimit)
                        val _tmpSkuName: String
                        _tmpSkuName = _cursor.getString(_cursorIndexOfSkuName)
                        val _tmpPrice: Double
                        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice)
                        val _tmpOldPrice: Double?
                        if (_cursor.isNull(_cursorIndexOfOldPrice)) {
                            _tmpOldPrice = null
                        } else {
                            _tmpOldPrice = _cursor.getDouble(_cursorIndexOfOldPrice)
                        }
                        val _tmpExchangeCurrency: String?
                        if (_cursor.isNull(_cursorIndexOfExchangeCurrency)) {
                            _tmpExchangeCurrency = null
                        } else {
                            _tmpExchangeCurrency = _cursor.getString(_cursorIndexOfExchangeCurrency)
                        }
                        val _tmpExchangeRate: Double?
                        if (_cursor.isNull(_cursorIndexOfExchangeRate)) {
                            _tmpExchangeRate = null
                        } else {
                            _tmpExchangeRate = _cursor.getDouble(_cursorIndexOfExchangeRate)
                        }
                        val _tmpProductId: Int
                        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId)
                        val _tmpProductName: String
                        _tmpProductName = _cursor.getString(_cursorIndexOfProductName)
                        val _tmpOriginId: Int?
                        if (_cursor.isNull(_cursorIndexOfOriginId)) {
                            _tmpOriginId = null
                        } else {
                            _tmpOriginId = _cursor.getInt(_cursorIndexOfOriginId)
                        }
                        val _tmp: String
                        // The stored text is compared exactly with each enum label. For example,
                        // "List" gives LIST, while "LIST" matches no label.
                        _tmp = _cursor.getString(_cursorIndexOfOriginSource)
                        val _tmpOriginSource: OriginSource
                        synchronized(this@LocalCartItemDaoImpl) {
                            if (cachedConverter == null) {
                                cachedConverter = database.getTypeConverter(CartTypeConverter::class.java)
                            }
                        }
                        // Unknown origin labels fall back to PROVIN.
                        _tmpOriginSource = OriginSource.values().firstOrNull {
                            it.label == _tmp
                        } ?: OriginSource.PROVIN
                        val _tmpImages: List<String>
                        val _tmp_2: String?
                        if (_cursor.isNull(_cursorIndexOfImages)) {
                            _tmp_2 = null
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfImages)
                        }
                        // The converter supplies the Gson instance that is used to parse the
                        // images text.
                        val converter = getJsonConverter()
                        // Images are stored as a JSON array; unparsable values become an empty list.
                        _tmpImages = try {
                                val type: Type = StringListTypeToken().type
                                // The type token lets Gson return a List<String>; for example, the
                                // text ["a.jpg","b.jpg"] becomes a list of two strings, and a NULL
                                // column gives null, which the elvis below turns into an empty
                                // list.
                                converter.gsonProvider.gson.fromJson<List<String>>(
                                    _tmp_2,
                                    type
                                )
                            } catch (e: Throwable) {
                            // Any parse failure is logged and turned into null, so one bad images
                            // value does not abort reading the remaining rows.
                            e.printStackTrace()
                            null
                                } ?: emptyList()

                        val _tmpCount: Int
                        _tmpCount = _cursor.getInt(_cursorIndexOfCount)
                        val _tmpRelatedIdFromPurchaseTogether: Int?
                        if (_cursor.isNull(_cursorIndexOfRelatedIdFromPurchaseTogether)) {
                            _tmpRelatedIdFromPurchaseTogether = null
                        } else {
                            _tmpRelatedIdFromPurchaseTogether = _cursor
                                .getInt(_cursorIndexOfRelatedIdFromPurchaseTogether)
                        }
                        // Arguments are passed in the same order as the LocalCartItem constructor
                        // parameters.
                        _item = LocalCartItem(
                            _tmpSkuId, _tmpBuyLimit, _tmpSkuName, _tmpPrice,
                            _tmpOldPrice, _tmpExchangeCurrency,
                            _tmpExchangeRate, _tmpProductId, _tmpProductName, _tmpOriginId,
                            _tmpOriginSource, _tmpImages, _tmpCount,
                            _tmpRelatedIdFromPurchaseTogether
                        )
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // These steps run even if mapping a row throws, so the cursor is closed, the
                    // span is ended and the pooled query is returned.
                    _cursor.close()
                    _span?.finish()
                    _statement.release()
                }
            }
        })
    }

    /**
     * Removes the row whose sku_id equals id; if no row matches, nothing changes and no error is
     * raised.
     */
    override suspend fun deleteById(id: Int) {
        CoroutinesRoom.execute(database, true, object : Callable<kotlin.Unit> {
            override fun call() {
                val _span = Sentry.getSpan()?.startChild("db.sql.room", "com.lanrevan.provin.data.database.cart.LocalCartItemDAO")
                val _stmt = deleteByIdStatement.acquire()
                // SQLite bind positions start at 1, so id fills the statement's first placeholder.
                var _argIndex = 1
                _stmt.bindLong(_argIndex, id.toLong())
                // If executeUpdateDelete throws, setTransactionSuccessful is skipped,
                // endTransaction rolls the change back, and the span is finished without an OK
                // status.
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                    _span?.setStatus(SpanStatus.OK)
                } finally {
                    database.endTransaction()
                    _span?.finish()
                    // Releasing the statement returns it to the shared pool for the next call.
                    deleteByIdStatement.release(_stmt)
                }
            }
        })
    }

    /**
     * Follows the same transaction, span and release sequence as deleteById, but binds no
     * arguments and empties the whole table.
     */
    override suspend fun deleteAll() {
        CoroutinesRoom.execute(database, true, object : Callable<kotlin.Unit> {
            override fun call() {
                val _span = Sentry.getSpan()?.startChild("db.sql.room", "com.lanrevan.provin.data.database.cart.LocalCartItemDAO")
                val _stmt = deleteAllStatement.acquire()
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                    _span?.setStatus(SpanStatus.OK)
                } finally {
                    database.endTransaction()
                    _span?.finish()
                    deleteAllStatement.release(_stmt)
                }
            }
        })
    }

    /**
     * Returns the value from executeInsert, which is the new row id.
     */
    override suspend
    fun insert(localCartItem: LocalCartItem):
    Long =
            CoroutinesRoom.execute(database, true, object : Callable<Long> {
                override fun call(): Long {
                    val _span = Sentry.getSpan()?.startChild("db.sql.room", "com.lanrevan.provin.data.database.cart.LocalCartItemDAO")
                    database.beginTransaction()
                    try {
                        // The inner try releases the statement even if binding or inserting
                        // throws, and the outer finally still ends the transaction.
                        val _insertResult = insertionAdapter.acquire()
                        val _result = try {
                            insertionAdapter.bind(_insertResult, localCartItem)
                            _insertResult.executeInsert()
                        } finally {
                            insertionAdapter.release(_insertResult)
                        }
                        // The transaction is marked successful only after the insert returns, so a
                        // failure in the steps above causes endTransaction to roll back.
                        database.setTransactionSuccessful()
                        _span?.setStatus(SpanStatus.OK)
                        return _result
                    } finally {
                        // Ending the transaction commits or rolls back depending on whether it was
                        // marked successful, and the span is then finished.
                        database.endTransaction()
                        _span?.finish()
                    }
                }
            })

}
