/*
 * Declares the suspending Retrofit calls for blood test orders, covering SKU lookup, the user's
 * order history, and pricing and placing an order. calculateOrder and submitOrder take the same
 * OrderRequest body type, so one request object can be priced and then submitted. Each response is
 * typed as a BaseDAO that pairs a model with its DAO.
 */
package api

import app.model.BloodTestCalculate
import app.model.ItemContainer
import api.request.OrderRequest
import api.request.SkuDTO
import com.lanrevan.provin.core.entity.BloodOrder
import com.lanrevan.provin.core.entity.Product
import com.lanrevan.provin.core.entity.SubmitOrder
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.BloodOrderDAO
import com.lanrevan.provin.data.network.model.dao.BloodTestCalculateDAO
import com.lanrevan.provin.data.network.model.dao.DataTypeDAO
import com.lanrevan.provin.data.network.model.dao.ItemContainerDAO
import com.lanrevan.provin.data.network.model.dao.SubmitOrderDAO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface BloodOrderService {
    @POST("bloodTest/sku")
    suspend fun getSkus(@Body body: SkuDTO): BaseDAO<ItemContainer<Product.Sku>, ItemContainerDAO<Product.Sku, DataTypeDAO.ProductDAO.SkuDAO>>

    /**
     * Retrofit URL-encodes both status and cursor as path segments by default. A cursor containing
     * a slash is sent as %2F and does not split the path.
     */
    @GET("user/bloodTestOrder/list/{status}/{cursor}")
    suspend fun listOrders(
        @Path("status") status: String,
        @Path("cursor") cursor: String
    ): BaseDAO<ItemContainer<BloodOrder>, ItemContainerDAO<BloodOrder, BloodOrderDAO>>

    @GET("user/bloodTestOrder/getOrder/{orderId}")
    suspend fun getOrder(@Path("orderId") id: Int): BaseDAO<BloodOrder.Detail, BloodOrderDAO.DetailDAO>

    /**
     * Takes an order item id rather than an order id, but is typed to return the same
     * BloodOrder.Detail as getOrder.
     */
    @GET("user/bloodTestOrder/getOrderItem/{orderItemId}")
    suspend fun getOrderItem(@Path("orderItemId") id: Int): BaseDAO<BloodOrder.Detail, BloodOrderDAO.DetailDAO>

    @POST("bloodTestOrder/calculate")
    suspend fun calculateOrder(@Body body: OrderRequest): BaseDAO<BloodTestCalculate, BloodTestCalculateDAO>

    @POST("bloodTestOrder/submit")
    suspend fun submitOrder(@Body body: OrderRequest): BaseDAO<SubmitOrder, SubmitOrderDAO>
}
