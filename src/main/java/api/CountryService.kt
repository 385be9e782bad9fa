package api

import app.model.BralaVia
import app.model.DhlCountry
import app.model.ItemContainer
import api.request.CityDTO as City2
import api.request.CountryDTO as Country2
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.CountryDAO
import com.lanrevan.provin.data.network.model.dao.BralaViaDAO
import com.lanrevan.provin.data.network.model.dao.DhlCountryDAO
import com.lanrevan.provin.data.network.model.dao.ItemContainerDAO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface CountryService {
    @GET("country")
    suspend fun listCountries(): BaseDAO<ItemContainer<Country>, ItemContainerDAO<Country, CountryDAO>>

    /**
     * Unlike listCountries, the DHL lookups are POSTs with a request body. They return a single
     * BralaVia or DhlCountry model, not an ItemContainer.
     */
    @POST("city/dhl_list")
    suspend fun listDhlCities(@Body body: City2): BaseDAO<BralaVia, BralaViaDAO>

    @POST("country/dhl_list")
    suspend fun listDhlCountries(@Body body: Country2): BaseDAO<DhlCountry, DhlCountryDAO>
}
