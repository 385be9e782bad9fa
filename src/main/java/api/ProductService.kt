/*
 * Declares the suspending Retrofit calls for the product catalogue. They cover a product's detail,
 * its SKUs with purchase-together items, filter and sort options, cursor-paged listings, and
 * notify-me requests. Every call is typed as a BaseDAO pairing a model with its DAO, so each
 * caller gets the same response wrapper whichever endpoint it uses.
 */
package api

import api.request.FilterAndSortDTO
import api.request.NotifyMeDTO
import api.request.SkuProductDTO
import app.model.EmptyModel
import app.model.FilterAndSortPage
import app.model.ItemContainer
import app.model.ItemContainerWithPurchaseTogether
import app.model.Notify
import app.model.ProductContainer
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.DataTypeDAO
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import com.lanrevan.provin.data.network.model.dao.FilterAndSortPageDAO
import com.lanrevan.provin.data.network.model.dao.ItemContainerDAO
import com.lanrevan.provin.data.network.model.dao.ItemContainerWithPurchaseTogetherDAO
import com.lanrevan.provin.data.network.model.dao.NotifyDao
import com.lanrevan.provin.data.network.model.dao.ProductContainerDAO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ProductService {
    @GET("product/{id}")
    suspend fun getProduct(@Path("id") id: Int): BaseDAO<Product.ProductDetail, DataTypeDAO.ProductDAO.DetailDAO>

    /**
     * Posts a SkuProductDTO. It is typed with ItemContainerWithPurchaseTogether rather than the
     * plain ItemContainer that BloodOrderService.getSkus uses for the same Product.Sku.
     */
    @POST("product/sku")
    suspend fun getProductSkus(@Body body: SkuProductDTO): BaseDAO<ItemContainerWithPurchaseTogether<Product.Sku>, ItemContainerWithPurchaseTogetherDAO<Product.Sku, DataTypeDAO.ProductDAO.SkuDAO>>

    @GET("product/filter-sort")
    suspend fun getFilterSortOptions(): BaseDAO<FilterAndSortPage, FilterAndSortPageDAO>

    /**
     * getProduct uses GET with an Int id in the segment under product. This call instead uses
     * POST, puts a cursor string there and sends the FilterAndSortDTO body.
     */
    @POST("product/{cursor}")
    suspend fun getProductPage(
        @Path("cursor") cursor: String,
        @Body body: FilterAndSortDTO
    ): BaseDAO<ProductContainer, ProductContainerDAO>

    /**
     * productId fills the middle segment, so product 15 posts to product/15/notify-me with a
     * NotifyMeDTO body.
     */
    @POST("product/{productId}/notify-me")
    suspend fun notifyMe(
        @Path("productId") productId: Int,
        @Body body: NotifyMeDTO
    ): BaseDAO<EmptyModel, EmptyDAO>

    /**
     * Takes no parameters and returns an ItemContainer of Notify typed with NotifyDao.
     */
    @GET("product/notify-list")
    suspend fun listNotifyProducts(): BaseDAO<ItemContainer<Notify>, ItemContainerDAO<Notify, NotifyDao>>
}
