/*
 * Implements BloodItemDao against a Room database, with each suspending method handing a Callable
 * to CoroutinesRoom.execute, which runs it off the caller's thread. Each write acquires a reusable
 * statement, binds its arguments, runs inside a transaction and releases the statement in a
 * finally block. The read runs a pooled query and maps each cursor row into a LocalBloodItem.
 * Every call opens a Sentry child span under the current span, if there is one, and finishes it
 * whether or not the call throws.
 */
package app.blood

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.lanrevan.provin.data.database.ProvinDatabase
import io.sentry.ISpan
import io.sentry.Sentry
import io.sentry.SpanStatus
import java.util.concurrent.Callable

class BloodItemDao_Impl(
  __db: ProvinDatabase,
) : BloodItemDao {
  /**
   * Database handle passed to every CoroutinesRoom.execute call and used for the transactions and
   * the query.
   */
  private val __db: RoomDatabase

  /**
   * Insertion adapter holding the compiled insert statement; the acquire and release calls in
   * insertBloodItem reuse it across calls.
   */
  private val __insertionAdapterOfLocalBloodItem = object : EntityInsertionAdapter<LocalBloodItem>(__db) {
    // OR REPLACE: a row whose sku_id already exists is overwritten, so a changed count is saved.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `BloodItem` (`sku_id`,`collection_id`,`sku_price`,`sku_old_price`,`sku_exchange_currency`,`sku_exchange_rate`,`count`) VALUES (?,?,?,?,?,?,?)"

    // Binds the seven placeholders in column order; nullable fields go through bindNull because
    // the typed bind calls take non-null values. For skuId 5, collectionId 2, price 9.5 and
    // oldPrice null, the first four arguments are 5, 2, 9.5 and NULL.
    public override fun bind(statement: SupportSQLiteStatement, entity: LocalBloodItem) {
      statement.bindLong(1, entity.skuId.toLong())
      statement.bindLong(2, entity.collectionId.toLong())
      statement.bindDouble(3, entity.price)
      if (entity.oldPrice == null) {
        statement.bindNull(4)
      } else {
        statement.bindDouble(4, entity.oldPrice)
      }
      if (entity.exchangeCurrency == null) {
        statement.bindNull(5)
      } else {
        statement.bindString(5, entity.exchangeCurrency)
      }
      if (entity.exchangeRate == null) {
        statement.bindNull(6)
      } else {
        statement.bindDouble(6, entity.exchangeRate)
      }
      statement.bindLong(7, entity.count.toLong())
    }
  }

  /**
   * Shared statements are compiled once and handed out by acquire, and each must be returned with
   * release after use.
   */
  private val __preparedStmtOfDeleteBloodItem: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAllBloodItems: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__preparedStmtOfDeleteBloodItem = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM BloodItem WHERE sku_id = ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteAllBloodItems = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM BloodItem"
        return _query
      }
    }
  }

  /**
   * Runs with inTransaction true and returns the row id that executeInsert reports, or -1 if
   * SQLite inserts nothing.
   */
  public override suspend fun insertBloodItem(bloodItem: LocalBloodItem): Long = CoroutinesRoom.execute<Long>(__db, true, object : Callable<Long> {
    public override fun call(): Long {
      val _parentSpan: ISpan? = Sentry.getSpan()
      val _span: ISpan?
      if (_parentSpan != null) {
        // A span is created only when a Sentry span is already active; otherwise every span step
        // below is skipped.
        _span = _parentSpan.startChild("db.sql.room", "com.lanrevan.provin.data.database.blood.BloodItemDAO")
      } else {
        _span = null
      }
      __db.beginTransaction()
      try {
        // The statement is released in its own finally block, so it goes back to the adapter even
        // when binding or the insert throws.
        val _stmt: SupportSQLiteStatement = __insertionAdapterOfLocalBloodItem.acquire()
        val _result: Long = try {
          __insertionAdapterOfLocalBloodItem.bind(_stmt, bloodItem)
          _stmt.executeInsert()
        } finally {
          __insertionAdapterOfLocalBloodItem.release(_stmt)
        }
        // Without setTransactionSuccessful, endTransaction rolls the insert back.
        __db.setTransactionSuccessful()
        if (_span != null) {
          _span.setStatus(SpanStatus.OK)
        }
        return _result
      } finally {
        __db.endTransaction()
        if (_span != null) {
          _span.finish()
        }
      }
    }
  })

  public override suspend fun deleteBloodItem(id: Int): Unit = CoroutinesRoom.execute<Unit>(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _parentSpan: ISpan? = Sentry.getSpan()
      val _span: ISpan?
      if (_parentSpan != null) {
        _span = _parentSpan.startChild("db.sql.room", "com.lanrevan.provin.data.database.blood.BloodItemDAO")
      } else {
        _span = null
      }
      // The id is bound before the transaction begins; deleting an id that has no row changes
      // nothing and does not throw.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteBloodItem.acquire()
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        if (_span != null) {
          _span.setStatus(SpanStatus.OK)
        }
      } finally {
        // The transaction ends before the statement is released, and both steps run even when the
        // delete throws.
        __db.endTransaction()
        if (_span != null) {
          _span.finish()
        }
        __preparedStmtOfDeleteBloodItem.release(_stmt)
      }
    }
  })

  public override suspend fun deleteAllBloodItems(): Unit = CoroutinesRoom.execute<Unit>(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _parentSpan: ISpan? = Sentry.getSpan()
      val _span: ISpan?
      if (_parentSpan != null) {
        _span = _parentSpan.startChild("db.sql.room", "com.lanrevan.provin.data.database.blood.BloodItemDAO")
      } else {
        _span = null
      }
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllBloodItems.acquire()
      __db.beginTransaction()
      try {
        // Removes every row; running it on an empty table is not an error.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        if (_span != null) {
          _span.setStatus(SpanStatus.OK)
        }
      } finally {
        __db.endTransaction()
        if (_span != null) {
          _span.finish()
        }
        __preparedStmtOfDeleteAllBloodItems.release(_stmt)
      }
    }
  })

  public override suspend fun getAllBloodItems(): List<LocalBloodItem> {
    // The query takes no arguments, so the pooled RoomSQLiteQuery is acquired with a count of
    // zero.
    val _sql: String = "SELECT * FROM `BloodItem` "
    var _argCount: Int = 0
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
    // inTransaction is false, so the read runs without a transaction; the query acquired above is
    // released inside this Callable's finally block.
    return CoroutinesRoom.execute<List<LocalBloodItem>>(__db, false, CancellationSignal(), object : Callable<List<LocalBloodItem>> {
      public override fun call(): List<LocalBloodItem> {
        val _parentSpan: ISpan? = Sentry.getSpan()
        val _span: ISpan?
        if (_parentSpan != null) {
          _span = _parentSpan.startChild("db.sql.room", "com.lanrevan.provin.data.database.blood.BloodItemDAO")
        } else {
          _span = null
        }
        val _cursor: Cursor = DBUtil.query(__db, _statement, false, null)
        try {
          // Column positions are looked up by name once, before the loop, so a missing column
          // makes getColumnIndexOrThrow throw before any row is read.
          val _cursorIndexOfSkuId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id")
          val _cursorIndexOfCollectionId: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
              "collection_id")
          val _cursorIndexOfPrice: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price")
          val _cursorIndexOfOldPrice: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
              "sku_old_price")
          val _cursorIndexOfExchangeCurrency: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
              "sku_exchange_currency")
          val _cursorIndexOfExchangeRate: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
              "sku_exchange_rate")
          val _cursorIndexOfCount: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "count")
          // Sized from the cursor's row count so that adding rows needs no resizing; an empty
          // table gives an empty list.
          val _result: MutableList<LocalBloodItem> = ArrayList<LocalBloodItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: LocalBloodItem
            val _tmpSkuId: Int
            _tmpSkuId = _cursor.getInt(_cursorIndexOfSkuId)
            val _tmpCollectionId: Int
            _tmpCollectionId = _cursor.getInt(_cursorIndexOfCollectionId)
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
            val _tmpCount: Int
            _tmpCount = _cursor.getInt(_cursorIndexOfCount)
            _item = LocalBloodItem(_tmpSkuId, _tmpCollectionId, _tmpPrice, _tmpOldPrice, _tmpExchangeCurrency, _tmpExchangeRate, _tmpCount)
            _result.add(_item)
          }
          return _result
        } finally {
          // The read never sets a span status; this block only finishes the span, after closing
          // the cursor and before returning the pooled query.
          _cursor.close()
          if (_span != null) {
            _span.finish()
          }
          _statement.release()
        }
      }
    })
  }
}
