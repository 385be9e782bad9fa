/*
 * Declares the Retrofit contract for the account side of the backend: sign-in and registration,
 * profile edits, saved addresses, supplement reminders, orders and blood-test uploads. Retrofit
 * generates the implementation, and each path is resolved relative to the client's base URL. Every
 * method is a suspend call returning a BaseDAO whose two type arguments pair an app model with the
 * DAO type it is read from. Because the declared return type is the body itself rather than a
 * Response wrapper, a non-2xx reply surfaces as an HttpException thrown from the call.
 */
package api

import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.data.network.model.dao.AddressDAO
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.CalendarDAO
import com.lanrevan.provin.data.network.model.dao.DeleteAccountDAO
import com.lanrevan.provin.data.network.model.dao.DeviceAuthDAO
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import com.lanrevan.provin.data.network.model.dao.ItemContainerDAO
import com.lanrevan.provin.data.network.model.dao.OrderDAO
import com.lanrevan.provin.data.network.model.dao.ProfileDAO
import com.lanrevan.provin.data.network.model.dao.SignUpDTO
import com.lanrevan.provin.data.network.model.dao.UploadBloodTestDAO
import com.lanrevan.provin.data.network.model.dao.UploadBloodTestDetailDAO
import com.lanrevan.provin.data.network.model.dao.UploadedBloodTestDAO

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

import app.model.Authentication
import app.model.DeleteAccount
import app.model.EmptyModel
import app.model.ItemContainer
import app.model.Profile
import app.model.UploadBloodTestRef
import app.model.UploadedBloodTest
import app.model.UploadedBloodTestDetail

import api.request.AddressBody
import api.request.BloodTestUploadDTO as BloodTestSubmit
import api.request.FakeDTO as Fake
import api.request.ForgetPasswordDTO
import api.request.GuestDTO
import api.request.LoginDTO
import api.request.ProductDTO
import api.request.SetNameDTO
import api.request.SetPasswordDTO
import api.request.SetPhoneDTO
import api.request.SupplementRequest
import api.request.TokenDTO as Token
import api.request.UpdateAlarmDTO as UpdateAlarm
import api.request.UploadDTO as Upload

interface UserApi {

    /**
     * The login variants, register and setPassword all share one result pairing, Authentication
     * read through DeviceAuthDAO, so one consumer handles any of them.
     */
    @POST("user/login")
    suspend fun login(@Body body: LoginDTO): BaseDAO<Authentication, DeviceAuthDAO>

    @POST("user/login/facebook")
    suspend fun loginWithFacebook(@Body body: Token): BaseDAO<Authentication, DeviceAuthDAO>

    @POST("user/login/google")
    suspend fun loginWithGoogle(@Body body: Token): BaseDAO<Authentication, DeviceAuthDAO>

    @POST("user/login/guest")
    suspend fun loginAsGuest(@Body body: GuestDTO): BaseDAO<Authentication, DeviceAuthDAO>


    @POST("user/register")
    suspend fun register(@Body body: SignUpDTO): BaseDAO<Authentication, DeviceAuthDAO>

    @POST("user/forgot-password")
    suspend fun forgotPassword(@Body body: ForgetPasswordDTO): BaseDAO<EmptyModel, EmptyDAO>

    /**
     * Logout and account removal are GET requests that send no body and no parameters.
     */
    @GET("user/logout")
    suspend fun logout(): BaseDAO<Authentication, DeviceAuthDAO>

    @GET("user/remove")
    suspend fun removeAccount(): BaseDAO<DeleteAccount, DeleteAccountDAO>


    /**
     * getProfile, setName and setPhone all answer with a full Profile, so an edit's result can
     * replace a held profile without refetching.
     */
    @GET("user/me")
    suspend fun getProfile(): BaseDAO<Profile, ProfileDAO>

    @POST("user/profile/set-name")
    suspend fun setName(@Body body: SetNameDTO): BaseDAO<Profile, ProfileDAO>

    @POST("user/profile/set-password")
    suspend fun setPassword(@Body body: SetPasswordDTO): BaseDAO<Authentication, DeviceAuthDAO>

    @POST("user/profile/set-phone")
    suspend fun setPhone(@Body body: SetPhoneDTO): BaseDAO<Profile, ProfileDAO>


    @GET("user/address")
    suspend fun listAddresses(): BaseDAO<ItemContainer<Address>, ItemContainerDAO<Address, AddressDAO>>

    /**
     * Update and remove put the numeric id in the path, while addAddress posts to the literal
     * segment new and sends no id.
     */
    @POST("user/address/{addressId}")
    suspend fun updateAddress(@Path("addressId") addressId: Int, @Body body: AddressBody): BaseDAO<Address, AddressDAO>

    @POST("user/address/new")
    suspend fun addAddress(@Body body: AddressBody): BaseDAO<Address, AddressDAO>

    @GET("user/address/{addressId}/remove")
    suspend fun removeAddress(@Path("addressId") addressId: Int): BaseDAO<EmptyModel, EmptyDAO>


    @GET("user/reminder")
    suspend fun getReminder(): BaseDAO<Calendar, CalendarDAO>

    @GET("user/reminder/get_available_products")
    suspend fun getAvailableProducts(): BaseDAO<ItemContainer<Calendar.Day.DayAlarm.AlarmFields>, ItemContainerDAO<Calendar.Day.DayAlarm.AlarmFields, CalendarDAO.ProductDAO>>

    @POST("user/reminder/new")
    suspend fun addReminder(@Body body: ProductDTO): BaseDAO<EmptyModel, EmptyDAO>

    /**
     * takeReminder returns an empty model, so seeing the updated reminder state means calling
     * getReminder again.
     */
    @POST("user/reminder/{id}/take")
    suspend fun takeReminder(@Path("id") id: Int, @Body payload: SupplementRequest): BaseDAO<EmptyModel, EmptyDAO>

    @POST("user/reminder/remove/{productId}")
    suspend fun removeReminderProduct(@Path("productId") id: Int, @Body body: Fake): BaseDAO<EmptyModel, EmptyDAO>

    @POST("user/reminder/update_alarm")
    suspend fun updateReminderAlarm(@Body body: UpdateAlarm): BaseDAO<EmptyModel, EmptyDAO>


    /**
     * Both values are path segments that Retrofit URL-encodes by default, so a slash inside the
     * cursor stays within one segment; status x with cursor 10 requests user/order/list/x/10.
     */
    @GET("user/order/list/{status}/{cursor}")
    suspend fun listOrders(@Path("status") status: String, @Path("cursor") cursor: String): BaseDAO<ItemContainer<Order>, ItemContainerDAO<Order, OrderDAO>>

    @GET("user/order/{orderId}")
    suspend fun getOrderDetail(@Path("orderId") orderId: Int): BaseDAO<Order.Detail, OrderDAO.DetailDAO>


    /**
     * Blood-test listing pages by cursor the same way orders do; uploadBloodTest answers with an
     * UploadBloodTestRef, while submitBloodTest answers with an empty model.
     */
    @GET("user/upload/list/bloodtest/{cursor}")
    suspend fun listBloodTests(@Path("cursor") cursor: String): BaseDAO<ItemContainer<UploadedBloodTest>, ItemContainerDAO<UploadedBloodTest, UploadedBloodTestDAO>>

    @POST("user/upload/bloodtest")
    suspend fun uploadBloodTest(@Body body: Upload): BaseDAO<UploadBloodTestRef, UploadBloodTestDAO>

    @POST("user/upload/bloodtest/submit")
    suspend fun submitBloodTest(@Body body: BloodTestSubmit): BaseDAO<EmptyModel, EmptyDAO>

    @GET("user/upload/bloodtest/{id}")
    suspend fun getBloodTestDetail(@Path("id") id: Int): BaseDAO<UploadedBloodTestDetail, UploadBloodTestDetailDAO>
}
