/*
 * Declares one suspending Retrofit GET on area, typed as an ItemContainer of Area paired with its
 * ItemContainerDAO.
 */
package api

import app.model.ItemContainer
import com.lanrevan.provin.core.entity.Area
import com.lanrevan.provin.data.network.model.dao.AreaDAO
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.ItemContainerDAO
import retrofit2.http.GET

interface AreaService {
    @GET("area")
    suspend fun getAreas(): BaseDAO<ItemContainer<Area>, ItemContainerDAO<Area, AreaDAO>>
}
