/*
 * Extends the program wrapper with insert and update/delete execution, handing one SQLiteStatement
 * to the superclass so bind calls and execute calls act on the same object.
 */
package app.sqlite

import android.database.sqlite.SQLiteStatement
import app.db.SqlStatement

class SqliteStatementWrapper(val statement: SQLiteStatement) : SqliteProgramWrapper(statement), SqlStatement {
    final override fun executeInsert() = statement.executeInsert()

    final override fun executeUpdateDelete() = statement.executeUpdateDelete()
}
