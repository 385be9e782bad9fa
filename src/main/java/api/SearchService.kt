/*
 * Declares the suspending Retrofit calls behind search: reading and clearing the search history,
 * recording a term, and running a product search. The product search reuses the Home and HomeDAO
 * types of the homepage call, so its results arrive in the homepage model.
 */
package api

import api.request.SearchDTO as SearchRequest
import api.request.SetHistoryDTO
import app.model.EmptyModel
import app.model.Home
import app.model.SearchHistory
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import com.lanrevan.provin.data.network.model.dao.HomeDAO
import com.lanrevan.provin.data.network.model.dao.SearchHistoryDAO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface SearchService {
    /**
     * Clearing is a GET with no body, typed to return only EmptyModel.
     */
    @GET("search/clear")
    suspend fun clearSearchHistory(): BaseDAO<EmptyModel, EmptyDAO>

    @GET("search/term")
    suspend fun getSearchHistory(): BaseDAO<SearchHistory, SearchHistoryDAO>

    @POST("product/search")
    suspend fun searchProducts(@Body body: SearchRequest): BaseDAO<Home, HomeDAO>

    @POST("search/set-term")
    suspend fun setSearchTerm(@Body body: SetHistoryDTO): BaseDAO<EmptyModel, EmptyDAO>
}
