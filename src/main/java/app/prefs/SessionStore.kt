/*
 * Contract for the app's persisted session state: auth token, profile, country, identifiers, the
 * analytics id and UI flags. isLoggedIn is the only member with a default body, and it depends on
 * hasPrivateToken, so an implementation defines login state through that one method.
 */
package app.prefs

import app.model.Profile
import app.model.Token
import com.lanrevan.provin.core.entity.Country

interface SessionStore {

    fun saveToken(token: Token)

    fun saveProfile(profile: Profile)
    fun saveCountry(countryEntity: Country)
    fun setNeverShowNotificationDialog()
    fun setLanguageSet()
    fun setOnBoardingShown()

    fun getUuid(): String?
    fun hasUuid(): Boolean
    fun setUuid(uuid: String)

    fun getFreshId(): String?
    fun setFreshId(freshId: String)

    /**
     * hasToken reports any stored token, while hasPrivateToken, and therefore isLoggedIn, also
     * requires the private access type.
     */
    fun hasToken(): Boolean
    fun getToken(): Token?
    fun hasPrivateToken(): Boolean

    fun getProfile(): Profile?

    fun getCountry(): Country?

    fun isNotificationEnabled(): Boolean
    fun setNotificationEnabled(enabled: Boolean)

    fun isOnBoardingShown(): Boolean

    fun setUploadMaxSize(value: Int)
    fun getUploadMaxSize(): Int

    fun getAnalyticsId(): String?
    fun setAnalyticsId(value: String)
    fun clearAnalyticsId()

    fun isAnalyticsIdSent(): Boolean
    fun markAnalyticsIdSent()
    fun clearAnalyticsIdSent()
    fun setUnlockShown(unlockShown: Boolean)
    fun isUnlockShown(): Boolean

    fun getFreeShippingUnlock(): String?
    fun setFreeShippingUnlock(freeShippingUnlock: Double)

    fun isFirstTimeOpenNotification(): Boolean
    fun clearFirstTimeOpenNotification()

    fun isLanguageSet(): Boolean

    fun clearProfile()

    /**
     * PrefsSessionStore clears only the token and profile here.
     */
    fun logout()

    /** Signed in: a private token is stored. */
    fun isLoggedIn(): Boolean = hasPrivateToken()
}
