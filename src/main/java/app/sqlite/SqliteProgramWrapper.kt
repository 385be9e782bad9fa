/*
 * Adapts an Android SQLiteProgram to the SqlProgram interface by forwarding each bind call and
 * close, with their arguments, to the wrapped program.
 */
package app.sqlite

import android.database.sqlite.SQLiteProgram
import app.db.SqlProgram

/**
 * The bind and close methods are final, so subclasses can add calls but cannot change how
 * parameters reach the program.
 */
open class SqliteProgramWrapper(
    val program: SQLiteProgram
) : SqlProgram {
    final override fun bindString(index: Int, value: String) = program.bindString(index, value)

    final override fun bindLong(index: Int, value: Long) = program.bindLong(index, value)

    final override fun bindDouble(index: Int, value: Double) = program.bindDouble(index, value)

    final override fun bindBlob(index: Int, value: ByteArray) = program.bindBlob(index, value)

    final override fun bindNull(index: Int) = program.bindNull(index)

    final override fun close() = program.close()
}
