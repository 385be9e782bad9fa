/*
 * Turns each call of the remote UserApi into an ApiResult and keeps the local session store in
 * step with what the server returns. Every public suspend method builds a request object from its
 * arguments and awaits the service. A present, non-EmptyDAO payload becomes Success with its
 * mapped meta, and a missing or EmptyDAO payload becomes Empty carrying the server message. Any
 * Throwable raised on the way is logged; it becomes ApiError when it is an HttpException whose
 * body the inherited parseErrorBody can read, and NetworkError otherwise. Account and profile
 * methods then run an also block that saves the token through saveSession and the profile through
 * saveProfile, using a local variable filled only on the Success branch, while logout and
 * deleteAccount also clear the stored profile.
 */
package com.lanrevan.provin.data.network.repository

import android.util.Base64
import api.UserApi
import api.request.AddressBody
import api.request.BloodTestUploadDTO
import api.request.FakeDTO as Fake
import api.request.ForgetPasswordDTO
import api.request.GuestDTO
import api.request.LoginDTO
import api.request.ProductDTO
import api.request.SetNameDTO
import api.request.SetPasswordDTO
import api.request.SetPhoneDTO
import api.request.SupplementRequest
import api.request.UploadDTO as Upload
import app.common.Logger2
import app.model.Authentication
import app.model.DeleteAccount
import app.model.EmptyModel
import app.model.Model
import app.model.Profile
import app.model.Token
import app.model.UpdateAlarm
import app.model.UploadBloodTestRef
import app.model.UploadedBloodTest
import app.model.UploadedBloodTestDetail
import app.model.ItemContainer
import app.prefs.SessionStore
import app.result.ApiResult
import address.listeners.AddressForm
import base.ApiErrorParser
import base.ErrorLogger
import com.lanrevan.nzcodebase.extenstions.LogTags
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.core.entity.Calendar
import com.lanrevan.provin.core.entity.Order
import com.lanrevan.provin.data.network.model.dao.BaseDAO
import com.lanrevan.provin.data.network.model.dao.DeviceAuthDAO
import com.lanrevan.provin.data.network.model.dao.EmptyDAO
import com.lanrevan.provin.data.network.model.dao.ProfileDAO
import com.lanrevan.provin.data.network.model.dao.SignUpDTO
import json.JsonEncoder
import retrofit2.HttpException

/**
 * Holds the API service and the session store; modelUtils and logger are only handed to
 * ApiErrorParser, whose parseErrorBody every catch block uses to read the server's error body. No
 * field changes after construction, so the only state one call leaves for the next is what it
 * writes to settingRepository.
 */
class UserRepository(
    private val service: UserApi,
    modelUtils: JsonEncoder,
    private val settingRepository: SessionStore,
    logger: Logger2
) : ApiErrorParser(modelUtils, logger) {

    /**
     * Sends the email wrapped in ForgetPasswordDTO and stores nothing locally. Empty here is an
     * answer the server gave, carrying its message, and is not a failure.
     */
    suspend fun forgotPassword(email: String): ApiResult<EmptyModel> =
        try {
            service.forgotPassword(ForgetPasswordDTO(email)).run {
                // The EmptyDAO check is needed as well as the null check: a payload that parsed as
                // EmptyDAO would otherwise reach data.map() and be reported as Success.
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            // The same fixed prefix and a tag taken from this repository are logged by every
            // method here, so the prefix alone does not tell which call failed.
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                // When parseErrorBody returns null, the elvis falls back to NetworkError holding
                // the original HttpException, so an HTTP failure can still surface as NetworkError
                // rather than ApiError.
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                // Non-HTTP throwables land here, including an exception thrown by a map() call
                // inside the try, so a mapping failure is reported as NetworkError too.
                ApiResult.NetworkError(t)
            }
        }

    /**
     * Unlike forgotPassword, a successful rename also refreshes the cached profile, using the
     * profile the server sends back rather than the name that was sent.
     */
    suspend fun setName(name: String): ApiResult<Profile> {
        // Filled only on the Success branch; it stays null for Empty, ApiError and NetworkError,
        // which makes the saveProfile call below do nothing in those cases.
        var profile: ProfileDAO? = null
        return try {
            service.setName(SetNameDTO(name)).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else {
                    profile = data
                    ApiResult.Success(data.map(), meta.map())
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }.also {
            // Runs after the try/catch has produced its result, whichever branch was taken. It
            // sits outside the try, so an exception thrown while saving reaches the caller instead
            // of becoming an ApiResult.
            saveProfile(profile)
        }
    }

    /**
     * Same flow as setName but with SetPhoneDTO; the stored profile is replaced only when the
     * server answers with a profile payload.
     */
    suspend fun setPhone(phone: String): ApiResult<Profile> {
        var profile: ProfileDAO? = null
        return try {
            service.setPhone(SetPhoneDTO(phone)).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else {
                    profile = data
                    ApiResult.Success(data.map(), meta.map())
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }.also {
            saveProfile(profile)
        }
    }

    /**
     * Creates a guest session from an email and a name. On Success both the token from the mapped
     * Authentication and the user inside the raw DeviceAuthDAO are persisted.
     */
    suspend fun guestLogin(email: String, name: String): ApiResult<Authentication> {
        // Keeps the raw DeviceAuthDAO rather than the mapped model because saveProfile takes a
        // ProfileDAO, which is read here from auth.user.
        var auth: DeviceAuthDAO? = null
        return try {
            service.loginAsGuest(GuestDTO(email, name)).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else {
                    auth = data
                    ApiResult.Success(data.map(), meta.map())
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }.also {
            // saveSession gets the result itself and writes only on Success. saveProfile gets
            // auth?.user, which is null on every other branch and also when the payload has no
            // user, so a Success without a user saves the new token but leaves the old profile
            // stored.
            saveSession(it)
            saveProfile(auth?.user)
        }
    }

    /**
     * Sends the old and new password and, like the login methods, persists the token and user from
     * the answer, so a successful change replaces the stored token with the one returned.
     */
    suspend fun setPassword(oldPassword: String, newPassword: String): ApiResult<Authentication> {
        var auth: DeviceAuthDAO? = null
        return try {
            service.setPassword(SetPasswordDTO(oldPassword, newPassword)).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else {
                    auth = data
                    ApiResult.Success(data.map(), meta.map())
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }.also {
            saveSession(it)
            saveProfile(auth?.user)
        }
    }

    /**
     * Registers with name, email and password in SignUpDTO, which comes from the dao package
     * unlike the other request types. A Success saves the returned token and user exactly as login
     * does.
     */
    suspend fun signup(name: String, email: String, password: String): ApiResult<Authentication> {
        var auth: DeviceAuthDAO? = null
        return try {
            service.register(SignUpDTO(name, email, password)).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else {
                    auth = data
                    ApiResult.Success(data.map(), meta.map())
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }.also {
            saveSession(it)
            saveProfile(auth?.user)
        }
    }

    /**
     * Email and password login. After a Success the stored token and profile are the ones from the
     * response, while Empty or a failure leaves both as they were.
     */
    suspend fun login(email: String, password: String): ApiResult<Authentication> {
        var auth: DeviceAuthDAO? = null
        return try {
            service.login(LoginDTO(email, password)).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else {
                    auth = data
                    ApiResult.Success(data.map(), meta.map())
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }.also {
            saveSession(it)
            saveProfile(auth?.user)
        }
    }

    /**
     * Passes the given token string in TokenDTO, referenced by its full name because it is not
     * imported; persistence afterwards is the same as for login.
     */
    suspend fun facebookLogin(token: String): ApiResult<Authentication> {
        var auth: DeviceAuthDAO? = null
        return try {
            service.loginWithFacebook(api.request.TokenDTO(token)).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else {
                    auth = data
                    ApiResult.Success(data.map(), meta.map())
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }.also {
            saveSession(it)
            saveProfile(auth?.user)
        }
    }

    /**
     * Identical to facebookLogin except for the service method it calls, so a change to the
     * persistence in one of them has to be repeated in the other to keep both in step.
     */
    suspend fun googleLogin(token: String): ApiResult<Authentication> {
        var auth: DeviceAuthDAO? = null
        return try {
            service.loginWithGoogle(api.request.TokenDTO(token)).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else {
                    auth = data
                    ApiResult.Success(data.map(), meta.map())
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }.also {
            saveSession(it)
            saveProfile(auth?.user)
        }
    }

    /**
     * Asks the server to end the session and treats its answer like a login response, reading the
     * token and user from a DeviceAuthDAO.
     */
    suspend fun logout(): ApiResult<Authentication> {
        var auth: DeviceAuthDAO? = null
        return try {
            service.logout().run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else {
                    auth = data
                    ApiResult.Success(data.map(), meta.map())
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }.also {
            // On Success the token in the answer overwrites the stored one; on Empty or a failure
            // the old token stays saved, while the profile branch below still runs.
            saveSession(it)
            // auth stays null for Empty, ApiError and NetworkError, so the local profile is
            // cleared even when the logout request itself failed; so is it when the answer carries
            // no user. A returned user replaces the stored profile instead.
            if (auth?.user == null)
                settingRepository.clearProfile()
            else
                saveProfile(auth!!.user)
        }
    }

    /**
     * Fetches the current profile and caches it on Success. Empty or a failure keeps whatever
     * profile is already stored, so this call never empties the cache.
     */
    suspend fun me(): ApiResult<Profile> {
        var profile: ProfileDAO? = null
        return try {
            service.getProfile().run {
                if (data == null || data is EmptyDAO) {
                    ApiResult.Empty(meta.message)
                } else {
                    profile = data
                    ApiResult.Success(data.map(), meta.map())
                }
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }.also {
            saveProfile(profile)
        }
    }

    /**
     * Copies all sixteen alarm fields from UpdateAlarm into the request and stores nothing
     * locally; the outcome is reported only through the returned result.
     */
    suspend fun updateAlarm(alarm: UpdateAlarm): ApiResult<EmptyModel> =
        try {
            // Arguments are positional, and many share a type, so they must follow the constructor
            // order of api.request.UpdateAlarmDTO exactly. A reordering would compile and silently
            // swap times, snoozes, repeats or switches between periods.
            service.updateReminderAlarm(alarm.run {
                api.request.UpdateAlarmDTO(
                    morningTime, noonTime, afternoonTime, nightTime,
                    morningSnooze, noonSnooze, afternoonSnooze, nightSnooze,
                    morningRepeat, noonRepeat, afternoonRepeat, nightRepeat,
                    isMorningOn, isNoonOn, isAfternoonOn, isNightOn
                )
            }).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    /**
     * Lists the saved addresses in one call with no paging argument, unlike orderList and
     * bloodUploadedList.
     */
    suspend fun address(): ApiResult<ItemContainer<Address>> =
        try {
            service.listAddresses().run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    suspend fun newAddress(form: AddressForm): ApiResult<Address> =
        try {
            service.addAddress(form.run {
                // Positional like the alarm request: the ten form fields must follow AddressBody's
                // constructor order, and editAddress builds the same body, so both argument lists
                // need the same change.
                AddressBody(
                    countryId, receiverName, phone, area, block,
                    street, floor, building, cityId, info
                )
            }).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }


    suspend fun editAddress(form: AddressForm): ApiResult<Address> =
        try {
            // The address id goes only in the first argument, not in the body; AddressBody is
            // built from the same ten fields as in newAddress.
            service.updateAddress(form.id, form.run {
                AddressBody(
                    countryId, receiverName, phone, area, block,
                    street, floor, building, cityId, info
                )
            }).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    /**
     * Reads the reminder calendar. A null or EmptyDAO payload gives Empty, so Empty and a Success
     * holding a Calendar are separate outcomes a caller has to handle.
     */
    suspend fun calendarReminder(): ApiResult<Calendar> =
        try {
            service.getReminder().run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    /**
     * Wraps the product ids in ProductDTO as given; an empty list or duplicate ids are sent
     * unchanged, since nothing here checks them.
     */
    suspend fun newProductReminder(productIds: ArrayList<Int>): ApiResult<Model> =
        try {
            service.addReminder(ProductDTO(productIds)).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    /**
     * Takes no argument and no page URL, so the whole list arrives in one ItemContainer.
     */
    suspend fun availableProductReminder(): ApiResult<ItemContainer<Calendar.Day.DayAlarm.AlarmFields>> =
        try {
            service.getAvailableProducts().run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    /**
     * Loads one order by id. The id is passed on unchecked, so the server's answer for an unknown
     * id decides between Empty, ApiError and NetworkError.
     */
    suspend fun order(id: Int): ApiResult<Order.Detail> =
        try {
            service.getOrderDetail(id).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    suspend fun orderList(orderType: Order.OrderType, nextPageUrl: String?):
            ApiResult<ItemContainer<Order>> =
        try {
            // A null nextPageUrl becomes an empty string, so the service always receives a
            // non-null page argument; orderType.raw is the value sent for the enum.
            service.listOrders(orderType.raw, nextPageUrl ?: "").run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    suspend fun uploadFile(file: ByteArray): ApiResult<UploadBloodTestRef> =
        try {
            // Base64.DEFAULT wraps the output into lines of 76 characters ended by a newline, and
            // the file is held in memory twice, as bytes and as text about four thirds as long: 3
            // bytes become 4 characters, so a 300000 byte file becomes 400000 characters plus line
            // breaks. Encoding sits inside the try, so any error raised here, running out of
            // memory included, becomes NetworkError.
            val base64String: String = Base64.encodeToString(file, Base64.DEFAULT)
            service.uploadBloodTest(Upload(base64String)).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    suspend fun submitUpload(
        signature: Int,
        pageToken: String,
        mimeType: String
    ): ApiResult<EmptyModel> =
        try {
            // Sends signature, pageToken and mimeType in that constructor order and stores nothing
            // locally. The two String arguments share a type, so swapping them would still
            // compile.
            service.submitBloodTest(BloodTestUploadDTO(signature, pageToken, mimeType))
                .run {
                    if (data == null || data is EmptyDAO)
                        ApiResult.Empty(meta.message)
                    else
                        ApiResult.Success(data.map(), meta.map())
                }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    suspend fun bloodUploadedList(nextPageUrl: String?):
            ApiResult<ItemContainer<UploadedBloodTest>> =
        try {
            // Same null-to-empty rule for the page URL as in orderList.
            service.listBloodTests(nextPageUrl ?: "").run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    suspend fun orderUploadDetail(id: Int): ApiResult<UploadedBloodTestDetail> =
        try {
            // Reads one uploaded blood test by id through getBloodTestDetail and returns it as
            // UploadedBloodTestDetail.
            service.getBloodTestDetail(id).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    suspend fun takeSupplement(reminderEntryId: Int, taken: Boolean): ApiResult<EmptyModel> =
        try {
            // The entry id goes in the first argument and the flag in the body; taken = false is
            // sent the same way as true.
            service.takeReminder(reminderEntryId, SupplementRequest(taken)).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    suspend fun remove(calenderDayProductId: Int): ApiResult<EmptyModel> =
        try {
            // The second argument is a new Fake instance carrying nothing from the caller; only
            // calenderDayProductId selects what is removed.
            service.removeReminderProduct(calenderDayProductId, Fake()).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    suspend fun removeAddress(address: Address): ApiResult<EmptyModel> =
        try {
            // Only address.id is sent; the other fields of the Address are ignored.
            service.removeAddress(address.id).run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }

    /**
     * On Success the answer carries an access token, which is stored. On every path that returns
     * normally, the cached profile is cleared afterwards.
     */
    suspend fun deleteAccount(): ApiResult<DeleteAccount> =
        try {
            service.removeAccount().run {
                if (data == null || data is EmptyDAO)
                    ApiResult.Empty(meta.message)
                else
                    ApiResult.Success(data.map(), meta.map())
            }
        } catch (t: Throwable) {
            ErrorLogger.logError(t, StringBuilder("safeApiCallWithRawResponse: "), LogTags.tagOf(this))
            if (t is HttpException) {
                parseErrorBody(t)?.run {
                    ApiResult.ApiError(meta.code, meta.message)
                } ?: ApiResult.NetworkError(t)
            } else {
                ApiResult.NetworkError(t)
            }
        }.also {
            when (it) {
                is ApiResult.Success -> {
                    // accessType is matched case-sensitively: "public" gives PublicToken,
                    // "private" gives PrivateToken, and any other value, such as "Public", throws
                    // IllegalAccessException. That throw happens in the also block, outside the
                    // try, so it reaches the caller instead of becoming an ApiResult, and
                    // clearProfile below is skipped.
                    val tokenType = it.model.accessType
                    val accessToken = it.model.accessToken
                    val token = Token(
                        when (tokenType) {
                            "public" -> Token.TokenType.PublicToken
                            "private" -> Token.TokenType.PrivateToken
                            else -> throw IllegalAccessException("String is not a valid token type")
                        },
                        accessToken
                    )
                    settingRepository.saveToken(token)
                }
                is ApiResult.NetworkError -> {}
                is ApiResult.ApiError -> {}
                is ApiResult.Empty -> {}
            }
            // Reached after every ApiResult, so the profile is removed from the store even when
            // the delete request failed or came back Empty; in those cases the token stays as it
            // was.
            settingRepository.clearProfile()
        }

    /**
     * Public, and called by every authentication method in this class. Only Success writes, taking
     * the token from the mapped Authentication, so a failed or empty answer leaves the stored
     * token untouched.
     */
    fun saveSession(it: ApiResult<Authentication>) {
        when (it) {
            is ApiResult.Success -> {
                val token = it.model.token
                settingRepository.saveToken(token)
            }
            is ApiResult.NetworkError -> {}
            is ApiResult.ApiError -> {}
            is ApiResult.Empty -> {}
        }
    }

    /**
     * Accepts null so callers can pass a value that was only filled on Success. A non-null
     * ProfileDAO is mapped to the app model before it is stored, and nothing is removed when it is
     * null.
     */
    fun saveProfile(profile: ProfileDAO?) {
        profile?.run {
            settingRepository.saveProfile(map())
        }
    }
}
