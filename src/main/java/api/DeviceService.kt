/*
 * Declares two suspending Retrofit POSTs under device. One sends a DeviceAuthDTO and is typed to
 * return an Authentication; the other sends a SetMixpanelIdDTO and returns EmptyModel.
 */
package api

import api.request.DeviceAuthDTO as DeviceAuth
import api.request.SetMixpanelIdDTO
import app.model.Authentication
import app.model.EmptyModel
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.DeviceAuthDAO
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import retrofit2.http.Body
import retrofit2.http.POST

interface DeviceService {
    @POST("device/auth")
    suspend fun authDevice(@Body body: DeviceAuth): BaseDAO<Authentication, DeviceAuthDAO>

    @POST("device/setMixpanelID")
    suspend fun setMixpanelId(@Body body: SetMixpanelIdDTO): BaseDAO<EmptyModel, EmptyDAO>
}
