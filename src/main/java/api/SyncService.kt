/*
 * Declares a single suspending GET on user/sync, typed to return a Sync model with SyncDAO.
 */
package api

import app.model.Sync
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.SyncDAO
import retrofit2.http.GET

interface SyncService {
    @GET("user/sync")
    suspend fun getSyncData(): BaseDAO<Sync, SyncDAO>
}
