package api

import app.model.Home
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.HomeDAO
import retrofit2.http.GET

interface HomeService {
    /**
     * SearchService.searchProducts returns the same Home model through HomeDAO.
     */
    @GET("homepage")
    suspend fun getHomepage(): BaseDAO<Home, HomeDAO>
}
