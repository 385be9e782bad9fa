/*
 * Declares two suspending Retrofit GETs on bloodTest: one lists every blood collection, and the
 * other fetches a single BloodCollection.
 */
package api

import app.model.BloodCollection
import app.model.ItemContainer
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.BloodCollectionDAO
import com.lanrevan.provin.data.network.model.dao.ItemContainerDAO
import retrofit2.http.GET
import retrofit2.http.Path

interface BloodCollectionService {
    /**
     * The Int id becomes a path segment, so id 42 requests bloodTest/42.
     */
    @GET("bloodTest/{id}")
    suspend fun getBloodTest(@Path("id") id: Int): BaseDAO<BloodCollection, BloodCollectionDAO>

    @GET("bloodTest")
    suspend fun listBloodTests(): BaseDAO<ItemContainer<BloodCollection>, ItemContainerDAO<BloodCollection, BloodCollectionDAO>>
}
