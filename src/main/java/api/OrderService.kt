package api

import api.request.CalculateDTO as CalculateDto
import app.model.Calculate
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.core.entity.SubmitOrder
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.CalculateDAO
import com.lanrevan.provin.data.network.model.dao.OrderDAO
import com.lanrevan.provin.data.network.model.dao.SubmitOrderDAO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface OrderService {
    /**
     * calculateOrder and submitOrder share one CalculateDto, so the same object can be sent to
     * both.
     */
    @POST("order/calculate")
    suspend fun calculateOrder(@Body body: CalculateDto): BaseDAO<Calculate, CalculateDAO>

    @POST("order/submit")
    suspend fun submitOrder(@Body body: CalculateDto): BaseDAO<SubmitOrder, SubmitOrderDAO>

    /**
     * Both Int ids fill path segments in order. The result is a single DetailAction, not a full
     * order detail.
     */
    @GET("order/payAgain/{orderId}/{paymentMethodId}")
    suspend fun getPayAgain(
        @Path("orderId") id: Int,
        @Path("paymentMethodId") method: Int
    ): BaseDAO<Order.Detail.DetailAction, OrderDAO.DetailDAO.ActionDAO>
}
