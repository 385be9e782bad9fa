/*
 * Keeps restrictive-data rules parsed from the fetched app settings and answers which rule type
 * applies to an event parameter. loadRules parses the setting's JSON, clears the shared rules list
 * and processEventNames set, and refills both from each top-level event key. getMatchedRuleType
 * then searches a copy of rules, so it returns null until a load has stored a matching rule.
 */
package app.events.restrictive

import com.facebook.internal.FetchedAppSettingsManager
import app.belvera.BelveRa
import fbcore.SdkSettings
import app.social.login.GraphCallbacks
import io.sentry.android.core.c1
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds restrictive-data rules built from the fetched app settings. Every entry point returns
 * early once BelveRa has marked this object as crashed.
 */
object RestrictiveEventRules {
    private val TAG = RestrictiveEventRules::class.java.canonicalName

    private val rules: MutableList<Rule?> = ArrayList()
    /**
     * Event keys whose settings object has a "process_event_name" entry; filled even for events
     * without restrictive_param, so it can name events that have no Rule.
     */
    val processEventNames = CopyOnWriteArraySet<String?>()

    var enabled: Boolean = false

    /**
     * Returns the value under paramName in the rule for eventName, else null. After loading
     * {"purchase":{"restrictive_param":{"email":"1"}}}, ("purchase", "email") gives "1", while
     * ("purchase", "phone") or a null eventName gives null.
     */
    fun getMatchedRuleType(eventName: String?, paramName: String?): String? {
        if (BelveRa.isCrashed(this)) {
            return null
        }
        try {
            // Iterate over a snapshot of the rules
            val rulesCopy: MutableList<Rule?> = ArrayList<Rule?>(rules)
            for (rule in rulesCopy) {
                if (rule == null) {
                    continue
                }
                if (eventName == rule.eventName) {
                    val newParams = rule.params.keys
                    for (key in newParams) {
                        if (paramName == key) {
                            return rule.params[key]
                        }
                    }
                }
            }
        } catch (e: Exception) {
            c1.e(TAG, "getMatchedRuleType failed", e)
        } catch (t: Throwable) {
            BelveRa.reportCrash(this, t)
        }
        return null
    }

    /**
     * Rebuilds rules from the restrictive-data setting. Missing settings, a null or empty setting
     * string, or invalid JSON all return before anything is cleared, so the previous rules and
     * names stay in effect.
     */
    fun loadRules() {
        if (BelveRa.isCrashed(this)) {
            return
        }
        val restrictiveParams: JSONObject
        try {
            val appId: String = SdkSettings.getApplicationId()
            val settings = FetchedAppSettingsManager.f(appId, false)
            if (settings == null) {
                return
            }
            val restrictiveParamsStr = settings.restrictiveDataSetting
            if (restrictiveParamsStr == null || restrictiveParamsStr.isEmpty()) {
                return
            }
            restrictiveParams = JSONObject(restrictiveParamsStr)
        } catch (e: Exception) {
            return
        } catch (t: Throwable) {
            BelveRa.reportCrash(this, t)
            return
        }
        try {
            rules.clear()
        } catch (e: Exception) {
            return
        } catch (t: Throwable) {
            BelveRa.reportCrash(this, t)
            return
        }
        try {
            processEventNames.clear()

            val keys = restrictiveParams.keys()
            while (keys.hasNext()) {
                val event = keys.next()
                // getJSONObject throws for a non-object value; the catch below then ends the loop,
                // keeping rules and names added before that key.
                val restrictiveObj = restrictiveParams.getJSONObject(event)
                if (restrictiveObj == null) {
                    continue
                }
                val jsonParams = restrictiveObj.optJSONObject("restrictive_param")
                // Stored only when restrictive_param is an object.
                val rule = Rule(event, HashMap<String?, String?>())
                if (jsonParams != null) {
                    rule.params = GraphCallbacks.toStringMap(jsonParams)
                    rules.add(rule)
                }
                if (restrictiveObj.has("process_event_name")) {
                    processEventNames.add(event)
                }
            }
        } catch (e: Exception) {
        } catch (t: Throwable) {
            BelveRa.reportCrash(this, t)
        }
    }

    class Rule(val eventName: String, var params: MutableMap<String?, String?>)
}
