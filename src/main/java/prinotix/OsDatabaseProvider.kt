/*
 * Creates one OsDatabase per provider only on the first getOs call, checking again under a private
 * lock so that concurrent first calls build it just once.
 */
package prinotix

import application.LocalCartRepository
import com.onesignal.session.internal.outcomes.impl.j_2
import database.Database
import database.DatabaseProvider

class OsDatabaseProvider(private val _application: LocalCartRepository) : DatabaseProvider {
    private var osDatabase: OsDatabase? = null
    private val lock: Any = Any()

    override fun getOs(): Database {
        if (osDatabase == null) {
            synchronized(lock) {
                if (osDatabase == null) {
                    osDatabase = OsDatabase(j_2(), _application.getAppContext())
                }
            }
        }
        return osDatabase!!
    }
}
