package com.lanrevan.provin.data.analytics

import android.content.Context
import android.util.Log
import app.language2.LanguageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Screen and flow events. No analytics SDK is on the build's class path, so each event is written
 * to the log: its name, parameter type, entity, source page, action and parameters.
 * The session-backed members the screens read (settingRepository, sessionManager) join when
 * app/prefs/SessionStore is in the build.
 */
class Analytics(
    private val context: Context,
    val localizationManager: LanguageManager,
) {

    enum class Name { ADDRESS, ADD_TO_LIST, BLOOD_TEST, BLOOD_TEST_CHECKOUT, BLOOD_TEST_UPLOADED, CART_VIED,
        CHANGE_LANGUAGE, CHANGE_SUB_CATEGORY, DELETE_ACCOUNT, GUEST_CHECKOUT, NOTIFY_ME, ON_BOARDING_SKIPPED,
        OPEN_BANNER, OPEN_CATEGORY, OPEN_PRODUCT, OPEN_REMINDER_NOTIFICATION, OPEN_REMINDER_PAGE, QUIZ_END,
        REMOVE_ALL, SEARCH, SELECT_BSKU, SELECT_SKU, SET_LANGUAGE, SIGN_IN, SIGN_UP, Share,
        UPLOAD_TEST_PAGE_VIEWED, VIDEO_END, VIDEO_START, WALLET_CHARGED, WALLET_VIEW }

    enum class ParamType { ACTION, FUNCTION, OPEN, SET }

    enum class Entity { ADDRESS, BLOOD_TEST, CATEGORY, EMPTY, LANGUAGE, LIST, ON_BOARDING, PRODUCT, QUIZ,
        REMINDER, SKU, SUBCATEGORY, VIDEO, WALLWT }

    enum class Action { ADD_ADDRESS, CREATE, DEEP_LINK, DELETE_ADDRESS, DISABLE, ENABLE, FULL, PARTIAL,
        PROFILE, REMOVE }

    enum class SocialType { FACEBOOK, GOOGLE }

    /** An event: what happened (name) and of which kind (paramType). */
    open class Event(val name: Name, val paramType: ParamType) {
        override fun toString() = "${name.name.lowercase()}_${paramType.name.lowercase()}"
    }

    class EventKey(name: Name, paramType: ParamType) : Event(name, paramType)

    /** The page an event comes from. */
    sealed class From {
        object BloodTest : From()
        object CartTab : From()
        object CategoryTab : From()
        object Checkout : From()
        object CollectionPage : From()
        object DeepLink : From()
        object Detail : From()
        object Favorite : From()
        object MyOrder : From()
        object NoPage : From()
        object Notification : From()
        object NotifyList : From()
        object Nutritionist : From()
        object OnBoarding : From()
        object Personalize : From()
        object PopularProduct : From()
        object ProductDetails : From()
        object ProfileTab : From()
        object PurchaserTogether : From()
        object RelatedProduct : From()
        object Reminder : From()
        object Setting : From()
        object UploadBloodTestDetail : From()
        data class Brand(val brandId: Int) : From()
        data class CategoryDetails(val categoryId: String?) : From()
        data class Collection(val collectionId: String?) : From()
        data class HomePage(val section: String?, val id: String?, val title: String?) : From()
        data class Search(val term: String) : From()

        override fun toString(): String = javaClass.simpleName
    }

    fun logEvent(event: Event, entity: Entity, params: Map<String, Any?>, from: From, action: Action? = null) {
        Log.d("Analytics", "$event entity=$entity from=$from action=$action params=$params")
    }

    fun trackEvent(eventKey: Event, entity: Entity, params: Map<String, Any?>, from: From, action: Action? = null) =
        logEvent(eventKey, entity, params, from, action)

    fun track(event: Event, entity: Entity, params: Map<String, Any?>, from: From, action: Action? = null) =
        logEvent(event, entity, params, from, action)

    /** Analytics work that lives as long as the coroutine scope it is started in. */
    inner class ScopedTracking(private val name: String) {
        fun start(scope: CoroutineScope): Job = scope.launch { Log.d("Analytics", "$name tracking started") }
    }

    /** Tracking for the signed-in profile, started once the sync returns one. */
    val profileScope = ScopedTracking("profile")

    /** Starts the app-wide tracking in the main view model's scope. */
    fun initialize(scope: CoroutineScope): Job = ScopedTracking("app").start(scope)

    /** "name-id" in lower case with spaces as dashes, as the events name a country. */
    fun slugWithId(name: String?, id: Int?): String = "${name?.lowercase()?.replace(' ', '-')}-$id"
}
