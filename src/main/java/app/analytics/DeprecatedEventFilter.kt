/*
 * Removes app events whose names are marked as fully deprecated in the remote app settings.
 * loadDeprecatedEvents reads the settings JSON for the current app id. It adds every key whose
 * object has is_deprecated_event set to deprecatedEventNames, and records the deprecated_param
 * lists of the other keys in deprecatedParams. filterDeprecatedEvents then drops, in place, every
 * event whose d field is in that name set, but only while enabled is true. Both methods return at
 * once when BelveRa reports the class as crashed, and pass caught Throwables to BelveRa.
 */
package app.analytics

import app.belvera.BelveRa
import app.social.login.GraphCallbacks
import com.facebook.appevents.AppEvent
import com.facebook.internal.FetchedAppSettingsManager
import o2.t_2
import org.json.JSONObject

/**
 * 已废弃事件过滤器
 * 
 * 通过远程配置决定哪些事件需要被过滤
 */
internal object DeprecatedEventFilter {

    /**
     * 是否启用过滤
     */
    var enabled = false

    /**
     * 应用事件废弃参数配置列表
     */
    private val deprecatedParams = mutableListOf<DeprecatedEventConfig>()

    /**
     * 已废弃的事件名称集合（整个事件被废弃）
     */
    private val deprecatedEventNames = HashSet<String>()

    /**
     * 从事件集合中移除已废弃的事件
     */
    @JvmStatic
    fun filterDeprecatedEvents(events: java.util.ArrayList<AppEvent>) {
        // While BelveRa reports this class as crashed, events pass through unchanged.
        if (BelveRa.isCrashed(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            // Filtering is opt-in: enabled starts false, and loadDeprecatedEvents does not change
            // it, so a caller must set it.
            if (!enabled) {
                return
            }
        
            // An explicit iterator lets entries be removed during the walk. For events A, B, A
            // where A is deprecated, both A entries are removed and only B remains.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
            
                // 完整事件被废弃检查
                if (deprecatedEventNames.contains(event.d)) {
                    iterator.remove()
                }
            }
        } catch (t: Throwable) {
            BelveRa.reportCrash(this::class.java, t)
        }
    }

    /**
     * 从远程配置加载废弃事件配置
     */
    @Synchronized
    fun loadDeprecatedEvents() {
        if (BelveRa.isCrashed(this)) {
            return
        }
        try {
        // Exceptions from fetching or parsing are swallowed by the inner catch, so only Errors
        // reach BelveRa below.
        try {
            val appId = t_2.b()
            // With no fetched settings for this app id the method returns early, and the names and
            // params loaded before stay as they were.
            val settings = FetchedAppSettingsManager.f(appId, false) ?: return
        
            val eventsJson = settings.rawJson
            // Null or empty raw JSON likewise leaves the earlier state untouched.
            if (eventsJson.isNullOrEmpty()) return
        
            // valueMap格式的原始JSON
            val valueMap = JSONObject(eventsJson)
        
            // Only deprecatedParams is rebuilt on each parse; names added to deprecatedEventNames
            // by earlier loads stay in the set.
            deprecatedParams.clear()
        
            // 遍历所有事件配置
            for (key in valueMap.keys()) {
                // Each top-level key is an event name. getJSONObject throws if the value is not an
                // object, and the inner catch then ends the whole loop, so keys after it are not
                // processed.
                val value = valueMap.getJSONObject(key)
                
                // 跳过无效值
                if (value == null) continue
                
                // 检查此事件是否完全被废弃
                if (value.optBoolean("is_deprecated_event")) {
                    // A fully deprecated event goes only into the name set, and any
                    // deprecated_param array it has is not read.
                    deprecatedEventNames.add(key)
                } else {
                    // 部分参数被废弃
                    val arr = value.optJSONArray("deprecated_param")
                    // An event with no deprecated_param array still gets an entry, with an empty
                    // list.
                    val event = DeprecatedEventConfig(key, ArrayList())
                    if (arr != null) {
                        event.deprecatedParams = GraphCallbacks.toStringList(parameterArray = arr)
                    }
                    deprecatedParams.add(event)
                }
            }
        } catch (e: Exception) {
            // 获取远程配置失败，不进行过滤
        }
        } catch (t: Throwable) {
            BelveRa.reportCrash(this, t)
        }
    }

    /**
     * 已废弃事件配置
     */
    private class DeprecatedEventConfig(
        val eventName: String,
        var deprecatedParams: List<String>
    )
}
