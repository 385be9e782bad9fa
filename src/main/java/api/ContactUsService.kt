/*
 * Posts a ContactUsDTO body, imported under the alias ContactUs, to misc/contact-us and expects an
 * EmptyModel result.
 */
package api

import api.request.ContactUsDTO as ContactUs
import app.model.EmptyModel
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import retrofit2.http.Body
import retrofit2.http.POST

interface ContactUsService {
    @POST("misc/contact-us")
    suspend fun submitContactUs(@Body body: ContactUs): BaseDAO<EmptyModel, EmptyDAO>
}
