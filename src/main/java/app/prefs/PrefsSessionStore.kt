/*
 * Persists session state in SharedPreferences through PrefsStore: the auth token, profile,
 * country, device identifiers, the analytics id and several one-shot UI flags. Structured values
 * go through private Gson-annotated entity classes. A save method copies the domain object into an
 * entity and stores its JSON under one key. The matching getter parses that JSON and copies it
 * into a new domain object. Strings, ints and booleans are read straight from the underlying
 * SharedPreferences and written through PrefsStore helpers, and unreadable stored JSON makes a
 * getter return null rather than throw.
 */
package app.prefs

import androidx.core.content.edit
import app.model.Profile
import app.model.Token
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lanrevan.provin.core.entity.Country
import json.JsonEncoder

class PrefsSessionStore(
    sharedPref: PrefsStore,
    modelUtils: JsonEncoder
) : SessionStore {

    /**
     * Field-for-field copy of Profile with fixed JSON keys, so the stored format follows these
     * SerializedName values; changing one changes which key is written and read back.
     */
    private data class ProfileEntity(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String,
        @SerializedName("email") val email: String,
        @SerializedName("phone") val phone: String?,
        @SerializedName("has_password") val hasPassword: Boolean,
        @SerializedName("has_alias") val hasAlias: Boolean,
        @SerializedName("profile_picture") val profilePicture: String,
        @SerializedName("has_profile_picture") val hasProfilePicture: Boolean,
        @SerializedName("location") val location: String
    )

    /**
     * Same role for Country; code and dhlCountryId are its only nullable fields.
     */
    private data class CountryEntity(
        @SerializedName("id") val id: Int,
        @SerializedName("image") val image: String,
        @SerializedName("name_en") val englishName: String,
        @SerializedName("name_ar") val arabicName: String,
        @SerializedName("exchange_rate") val exchangeRate: Double,
        @SerializedName("currency") val currency: String,
        @SerializedName("is_default") val isDefault: Boolean,
        @SerializedName("code") val code: String?,
        @SerializedName("dhl_country_id") val dhlCountryId: Int?
    )

    private val prefs = sharedPref

    private val serializer = modelUtils

    override fun getUuid(): String? {
        return prefs.prefs.getString(PrefsStore.UUID, null)
    }

    override fun getFreshId(): String? {
        return prefs.prefs.getString(PrefsStore.FRESH_ID, null)
    }

    override fun setUuid(uuid: String) {
        prefs.putString(PrefsStore.UUID, uuid)
    }

    override fun setFreshId(freshId: String) {
        prefs.putString(PrefsStore.FRESH_ID, freshId)
    }

    override fun getToken(): Token? {
        // A missing key returns null before any parsing happens.
        val rawEntity = prefs.prefs.getString(PrefsStore.TOKEN, null) ?: return null
        // Malformed JSON is caught here, its stack trace printed, and treated as absent, so
        // callers see null rather than an exception.
        val dao = runCatching {
            serializer.gson.fromJson<Token.TokenDao?>(rawEntity, object : TypeToken<Token.TokenDao>() {}.type)
        }.getOrElse {
            it.printStackTrace()
            null
        }
        return dao?.map()
    }

    override fun saveToken(token: Token) {
        // The token type is stored as its toString() text next to the access token, so reading it
        // back through TokenDao.map depends on that same text form.
        val dao = Token.TokenDao(
            token.accessType.toString(),
            token.accessToken
        )
        prefs.putString(PrefsStore.TOKEN, serializer.toJson(dao))
    }

    override fun saveProfile(profile: Profile) {
        val entity = ProfileEntity(
            profile.id,
            profile.name,
            profile.email,
            profile.phone,
            profile.hasPassword,
            profile.hasAlias,
            profile.profilePicture,
            profile.hasProfilePicture,
            profile.location
        )
        prefs.putString(PrefsStore.PROFILE, serializer.toJson(entity))
    }

    override fun saveCountry(country: Country) {
        val entity = CountryEntity(
            country.id,
            country.image,
            country.englishName,
            country.arabicName,
            country.exchangeRate,
            country.currency,
            country.isDefault,
            country.code,
            country.dhlCountryId
        )
        prefs.putString(PrefsStore.COUNTRY, serializer.toJson(entity))

    }

    /**
     * This flag is only ever set to true here; nothing in this class resets it.
     */
    override fun setNeverShowNotificationDialog() {
        prefs.putFlag(PrefsStore.NEVER_SHOW_NOTIFICATION_DIALOG, true)
    }

    /**
     * Marks the language as chosen under the LANGUAGE key, which isLanguageSet reads with default
     * false.
     */
    override fun setLanguageSet() {
        prefs.putFlag(PrefsStore.LANGUAGE, true)
    }

    override fun setOnBoardingShown() {
        prefs.putFlag(PrefsStore.ONBOARDING, true)
    }

    override fun getProfile(): Profile? {
        // Two layers of catching: runCatching covers parsing and logs, while this outer try turns
        // any Throwable from reading preferences or building Profile into a silent null.
        return try {
            val rawEntity = prefs.prefs.getString(PrefsStore.PROFILE, null) ?: return null
            val entity = runCatching {
                serializer.gson.fromJson<ProfileEntity?>(
                    rawEntity,
                    object : TypeToken<ProfileEntity>() {}.type
                )
            }.getOrElse {
                it.printStackTrace()
                null
            }

            // The return inside let exits getProfile with the built Profile, so the trailing null
            // is reached only when parsing produced null.
            entity?.let {
                return Profile(
                    it.id,
                    it.name,
                    it.email,
                    it.phone,
                    it.hasPassword,
                    it.hasAlias,
                    it.profilePicture,
                    it.hasProfilePicture,
                    it.location
                )
            }

            null
        } catch (e: Throwable) {
            null
        }
    }

    override fun getCountry(): Country? {
        // Same two-layer catching and early return as getProfile.
        return try {
            val rawEntity = prefs.prefs.getString(PrefsStore.COUNTRY, null) ?: return null
            val country = runCatching {
                serializer.gson.fromJson<CountryEntity?>(
                    rawEntity,
                    object : TypeToken<CountryEntity>() {}.type
                )
            }.getOrElse {
                it.printStackTrace()
                null
            }

            country?.let {
                return Country(
                    it.id,
                    it.image,
                    it.englishName,
                    it.arabicName,
                    it.exchangeRate,
                    it.currency,
                    it.isDefault,
                    it.code,
                    it.dhlCountryId
                )
            }

            null
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Checks only that a token string is stored, without parsing it, so this can be true while
     * getToken returns null for unreadable JSON.
     */
    override fun hasToken(): Boolean = prefs.prefs.getString(PrefsStore.TOKEN, null) != null

    override fun hasUuid(): Boolean = prefs.prefs.getString(PrefsStore.UUID, null) != null

    /**
     * Parses the stored token, and a missing token or any other access type both give false.
     */
    override fun hasPrivateToken(): Boolean = getToken()?.accessType == Token.TokenType.PrivateToken

    override fun isNotificationEnabled() = prefs.getFlag(PrefsStore.NOTIFICATION, false)
    override fun setNotificationEnabled(enabled: Boolean) = prefs.putFlag(PrefsStore.NOTIFICATION, enabled)

    override fun isOnBoardingShown() = prefs.getFlag(PrefsStore.ONBOARDING, false)

    override fun setUploadMaxSize(value: Int) {
        // Uses the edit extension directly because PrefsStore has no int helper; the effect
        // matches its other put helpers.
        prefs.prefs.edit {
            putInt(PrefsStore.UPLOAD_MAX_SIZE, value)
        }
    }

    override fun getUploadMaxSize(): Int {
        // Returns 10 until setUploadMaxSize has been called.
        return prefs.prefs.getInt(PrefsStore.UPLOAD_MAX_SIZE, 10)
    }

    override fun getAnalyticsId(): String? = prefs.prefs.getString(PrefsStore.ANALYTICS_DISTINCT_ID, null)
    override fun setAnalyticsId(value: String) = prefs.putString(PrefsStore.ANALYTICS_DISTINCT_ID, value)
    /**
     * Removes the key entirely, so getAnalyticsId returns null again.
     */
    override fun clearAnalyticsId() = prefs.remove(PrefsStore.ANALYTICS_DISTINCT_ID)

    /**
     * The sent flag lives under its own key, so clearing the id does not clear this flag and vice
     * versa.
     */
    override fun isAnalyticsIdSent() = prefs.getFlag(PrefsStore.ANALYTICS_DISTINCT_ID_SENT_TO_SERVER, false)
    override fun markAnalyticsIdSent() = prefs.putFlag(PrefsStore.ANALYTICS_DISTINCT_ID_SENT_TO_SERVER, true)
    override fun clearAnalyticsIdSent() = prefs.remove(PrefsStore.ANALYTICS_DISTINCT_ID_SENT_TO_SERVER)
    override fun isUnlockShown() = prefs.getFlag(PrefsStore.UNLOCK_SHOWN, false)
    override fun setUnlockShown(unlockShown: Boolean) = prefs.putFlag(PrefsStore.UNLOCK_SHOWN, unlockShown)

    override fun getFreeShippingUnlock(): String? = prefs.prefs.getString(PrefsStore.FREE_SHIPPING_UNLOCK, null)
    /**
     * Stored as Double.toString text, for example 25.0 becomes "25.0", and getFreeShippingUnlock
     * returns that text unparsed.
     */
    override fun setFreeShippingUnlock(freeShippingUnlock: Double) = prefs.putString(PrefsStore.FREE_SHIPPING_UNLOCK, freeShippingUnlock.toString())

    /**
     * Defaults to true, so it reads true until clearFirstTimeOpenNotification writes false.
     */
    override fun isFirstTimeOpenNotification(): Boolean = prefs.getFlag(PrefsStore.FIRST_TIME_OPEN_NOTIFICATION_FROM_SETTING, true)
    override fun clearFirstTimeOpenNotification() = prefs.putFlag(PrefsStore.FIRST_TIME_OPEN_NOTIFICATION_FROM_SETTING, false)
    override fun isLanguageSet(): Boolean = prefs.getFlag(PrefsStore.LANGUAGE,false)

    override fun clearProfile() = prefs.remove(PrefsStore.PROFILE)
    /**
     * Removes only the token and profile; uuid, fresh id, country, upload size, analytics values
     * and UI flags all survive logout.
     */
    override fun logout() {
        prefs.remove(PrefsStore.TOKEN)
        clearProfile()
    }
}
