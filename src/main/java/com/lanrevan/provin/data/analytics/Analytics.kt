/*
 * Gives screens one object holding many tracker groups, and each of them ends in an Android debug
 * log line under the "Analytics" tag. logEvent formats the structured events, while the inner
 * trackers prefix each line with their area, as in "cart.remove 12, Milk, …". The scoped entries
 * launch a coroutine in the given scope that only writes a log line, so the returned Job completes
 * right after that. Several public properties point to the same SimpleTrackers instance under
 * different names.
 */
package com.lanrevan.provin.data.analytics

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import app.language2.LanguageManager
import app.prefs.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import org.koin.core.context.GlobalContext

/**
 * Screen and flow events. No analytics SDK is on the build's class path, so each event is written
 * to the log: its name, parameter type, entity, source page, action and parameters.
 * settingRepository is the session store the screens read their event parameters from.
 */
class Analytics(
    private val context: Context,
    val localizationManager: LanguageManager,
) {

    /**
     * Looked up from Koin's global container on every read, so Koin must be started before the
     * first access; otherwise the lookup throws.
     */
    val settingRepository: SessionStore get() = GlobalContext.get().get()

    /**
     * Event.toString prints these names lowercased, so renaming a constant changes the logged
     * event name.
     */
    enum class Name { ADDRESS, ADD_TO_LIST, BLOOD_TEST, BLOOD_TEST_CHECKOUT, BLOOD_TEST_UPLOADED, CART_VIED,
        CHANGE_LANGUAGE, CHANGE_SUB_CATEGORY, DELETE_ACCOUNT, GUEST_CHECKOUT, NOTIFY_ME, ON_BOARDING_SKIPPED,
        OPEN_BANNER, OPEN_CATEGORY, OPEN_PRODUCT, OPEN_REMINDER_NOTIFICATION, OPEN_REMINDER_PAGE, QUIZ_END,
        REMOVE_ALL, SEARCH, SELECT_BSKU, SELECT_SKU, SET_LANGUAGE, SIGN_IN, SIGN_UP, Share,
        UPLOAD_TEST_PAGE_VIEWED, VIDEO_END, VIDEO_START, WALLET_CHARGED, WALLET_VIEW }

    enum class ParamType { ACTION, FUNCTION, OPEN, SET }

    /**
     * These names are printed as they are, so a line reads for example "entity=PRODUCT".
     */
    enum class Entity { ADDRESS, BLOOD_TEST, CATEGORY, EMPTY, LANGUAGE, LIST, ON_BOARDING, PRODUCT, QUIZ,
        REMINDER, SKU, SUBCATEGORY, VIDEO, WALLWT }

    enum class Action { ADD_ADDRESS, CREATE, DEEP_LINK, DELETE_ADDRESS, DISABLE, ENABLE, FULL, PARTIAL,
        PROFILE, REMOVE }

    enum class SocialType { FACEBOOK, GOOGLE }

    /** An event: what happened (name) and of which kind (paramType). */
    open class Event(val name: Name, val paramType: ParamType) {
        /**
         * For example, Event(ADD_TO_LIST, ACTION) prints "add_to_list_action", and Share with OPEN
         * prints "share_open".
         */
        override fun toString() = "${name.name.lowercase()}_${paramType.name.lowercase()}"
    }

    /**
     * Adds nothing to Event. It can be passed wherever an Event is expected.
     */
    class EventKey(name: Name, paramType: ParamType) : Event(name, paramType)

    /** The page an event comes from; Parcelable, as screens pass it on in their navigation arguments. */
    sealed class From : Parcelable {
        @Parcelize object BloodTest : From()
        @Parcelize object CartTab : From()
        @Parcelize object CategoryTab : From()
        @Parcelize object Checkout : From()
        @Parcelize object CollectionPage : From()
        @Parcelize object DeepLink : From()
        @Parcelize object Detail : From()
        @Parcelize object Favorite : From()
        @Parcelize object MyOrder : From()
        @Parcelize object NoPage : From()
        @Parcelize object Notification : From()
        @Parcelize object NotifyList : From()
        @Parcelize object Nutritionist : From()
        @Parcelize object OnBoarding : From()
        @Parcelize object Personalize : From()
        @Parcelize object PopularProduct : From()
        @Parcelize object ProductDetails : From()
        @Parcelize object ProfileTab : From()
        @Parcelize object PurchaserTogether : From()
        @Parcelize object RelatedProduct : From()
        @Parcelize object Reminder : From()
        @Parcelize object Setting : From()
        @Parcelize object UploadBloodTestDetail : From()
        @Parcelize data class Brand(val brandId: Int) : From()
        @Parcelize data class CategoryDetails(val categoryId: String?) : From()
        @Parcelize data class Collection(val collectionId: String?) : From()
        @Parcelize data class HomePage(val section: String?, val id: String?, val title: String?) : From()
        @Parcelize data class Search(val term: String) : From()

        /**
         * Prints only the class name, so Search("milk") logs as "Search", without the term.
         */
        override fun toString(): String = javaClass.simpleName
    }

    fun logEvent(event: Event, entity: Entity, params: Map<String, Any?>, from: From, action: Action? = null) {
        // A line reads, for example, "open_product_open entity=PRODUCT from=Detail action=null
        // params={id=5}".
        Log.d("Analytics", "$event entity=$entity from=$from action=$action params=$params")
    }

    /**
     * trackEvent and track below are plain aliases of logEvent.
     */
    fun trackEvent(eventKey: Event, entity: Entity, params: Map<String, Any?>, from: From, action: Action? = null) =
        logEvent(eventKey, entity, params, from, action)

    fun track(event: Event, entity: Entity, params: Map<String, Any?>, from: From, action: Action? = null) =
        logEvent(event, entity, params, from, action)

    /** Analytics work that lives as long as the coroutine scope it is started in. */
    inner class ScopedTracking(private val name: String) {
        fun start(scope: CoroutineScope): Job = scope.launch { Log.d("Analytics", "$name tracking started") }
    }

    /** The signed-in user's identity, refreshed after a login. */
    inner class UserIdentity {
        /**
         * Each call builds a new ScopedTracking and launches a fresh coroutine.
         */
        fun update(scope: CoroutineScope): Job = ScopedTracking("userIdentity").start(scope)
    }

    val userIdentity = UserIdentity()

    /** One area's events; each call is written to the log with its arguments. */
    inner class Tracker(private val area: String) {
        // values are joined with ", ", and a null prints as "null". For example,
        // reminderTracker.trackTakeSupplements(5, From.Reminder) logs "reminder.take 5, Reminder".
        internal fun log(event: String, vararg values: Any?) =
            Log.d("Analytics", "$area.$event ${values.joinToString()}")
    }

    inner class CartTracker {
        private val tracker = Tracker("cart")
        fun trackAddToCart(productId: Int?, productName: String?, productSku: Any?, cartTotal: Any?, brand: Any?,
                           listId: Any?, nutritionistId: Any?, quantity: Any?, from: From) =
            tracker.log("add", productId, productName, productSku, cartTotal, brand, listId, nutritionistId, quantity, from)
        fun trackRemoveFromCart(productId: Int?, productName: String?, productSku: Any?, brand: Any?, listId: Any?,
                                nutritionistId: Any?, from: From) =
            tracker.log("remove", productId, productName, productSku, brand, listId, nutritionistId, from)
        fun tagCartUpdate() = tracker.log("update")
    }

    inner class BloodTestTracker {
        private val tracker = Tracker("bloodTest")
        fun trackBloodTestOpened(profileId: Any?, from: From) = tracker.log("opened", profileId, from)
        fun trackBloodTestSubmit(collectionId: Any?, skuId: Any?, count: Any?, orderId: Any?) =
            tracker.log("submit", collectionId, skuId, count, orderId)
        fun trackBloodTestCheckout(orderId: Any?, paymentMethod: Any?, amount: Float, status: Int, from: From, paid: Float?) =
            tracker.log("checkout", orderId, paymentMethod, amount, status, from, paid)
        fun trackChatWithNutritionist() = tracker.log("chatWithNutritionist")
        fun trackUploadBloodTestDetailView(uploadId: Int, resultAvailable: Boolean) =
            tracker.log("uploadDetailView", uploadId, resultAvailable)
    }

    inner class ListTracker {
        private val tracker = Tracker("list")
        /**
         * Both track overloads log under the same "track" name and differ only in whether an item
         * count is included.
         */
        fun track(listId: Any?, items: Int, type: Action) = tracker.log("track", listId, items, type)
        fun track(listId: Any?, type: Action) = tracker.log("track", listId, type)
        fun trackCreateRemoveList(listId: Any?, type: Action) = tracker.log("createRemove", listId, type)
        fun trackListAddToCart(listId: Any?, items: Int, type: Action) = tracker.log("addToCart", listId, items, type)
        fun trackOpenList(listId: Any?, type: Action) = tracker.log("open", listId, type)
        fun trackShareList(listId: Any?) = tracker.log("share", listId)
    }

    inner class ReminderTracker {
        private val tracker = Tracker("reminder")
        fun trackTakeSupplements(id: Int, from: From) = tracker.log("take", id, from)
        fun trackEditAlarm(dayAlarms: Any?, from: From, editType: Any?) = tracker.log("editAlarm", dayAlarms, from, editType)
    }

    inner class CountryTracker {
        private val tracker = Tracker("country")
        fun trackCountrySelect(id: String, from: From) = tracker.log("select", id, from)
        fun trackSelection(id: String, from: From) = tracker.log("selection", id, from)
    }

    inner class EventTracker {
        private val tracker = Tracker("events")
        fun resetUser() = tracker.log("resetUser")
        fun clearSession() = tracker.log("clearSession")
        fun flush() = tracker.log("flush")
    }

    inner class SimpleTrackers {
        private val tracker = Tracker("app")
        fun trackAddressEdit(addressId: Any?) = tracker.log("addressEdit", addressId)
        fun trackBrand(brandId: String, from: From) = tracker.log("brand", brandId, from)
        fun trackOnBoardingProceeded(title: String?, pageNumber: String) = tracker.log("onBoarding", title, pageNumber)
        fun trackOrderSubmitted(order: Any?, source: Any?, from: Any?) = tracker.log("orderSubmitted", order, source, from)
        fun trackProductOrdered(productId: Any?, skuId: Any?, count: Any?, orderId: String) =
            tracker.log("productOrdered", productId, skuId, count, orderId)
        fun trackQuizStart(profileId: Any?, from: From) = tracker.log("quizStart", profileId, from)
        fun trackSocialLogin(type: SocialType, scope: CoroutineScope) = tracker.log("socialLogin", type)
    }

    /**
     * Each group is created once per Analytics instance and keeps its own area prefix.
     */
    val cartTracker = CartTracker()
    val bloodTestTracker = BloodTestTracker()
    val listTracker = ListTracker()
    val reminderTracker = ReminderTracker()
    val countryTracker = CountryTracker()
    val eventTracker = EventTracker()
    /**
     * Shared by the seven aliases below, so every alias can call every method here, and all of
     * them log under "app".
     */
    private val simpleTrackers = SimpleTrackers()
    val addressTracker = simpleTrackers
    val brandTracker = simpleTrackers
    val onBoardingTracker = simpleTrackers
    val orderTracker = simpleTrackers
    val productTracker = simpleTrackers
    val quizTracker = simpleTrackers
    val socialLoginTracker = simpleTrackers

    /** Tracking for the signed-in profile, started once the sync returns one. */
    val profileScope = ScopedTracking("profile")

    /** Starts the app-wide tracking in the main view model's scope. */
    fun initialize(scope: CoroutineScope): Job = ScopedTracking("app").start(scope)

    /** "name-id" in lower case with spaces as dashes, as the events name a country. */
    fun slugWithId(name: String?, id: Int?): String = "${name?.lowercase()?.replace(' ', '-')}-$id"

    /**
     * Each reset logs through a new Tracker, and with no values the line ends in "reset " with a
     * trailing space.
     */
    inner class Mixpanel {
        fun reset() = Tracker("mixpanel").log("reset")
    }

    inner class NotificationScope {
        /**
         * For example, track(Action.ENABLE) logs "notification.track ENABLE".
         */
        fun track(action: Action) = Tracker("notification").log("track", action)
    }

    val mixpanel = Mixpanel()
    val notificationScope = NotificationScope()

    /** Told whether the system notification permission was granted after the push SDK asked. */
    var permissionListener: ((Boolean) -> Unit)? = null

    /** The ads SDK's event log (logger.events.logEvent(bundle, name)); written to the log. */
    inner class Logger {
        /**
         * events is this Logger itself, so logger.events.logEvent(…) and logger.logEvent(…) are
         * the same call.
         */
        val events = this
        /**
         * The bundle comes first and the name second. The line reads "events.<name>" followed by
         * the bundle's toString.
         */
        fun logEvent(params: Bundle, name: String) = Tracker("events").log(name, params)
    }

    val logger = Logger()
}
