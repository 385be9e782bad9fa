package app.belvera

import analyzer.ErrorAnalyzer
import com.facebook.internal.instrument.InstrumentData
import sdk.SdkSettings
import java.util.Collections
import java.util.WeakHashMap

/**
 * Central registry for objects that were involved in a crash.
 *
 * Tracked objects are held in a set backed by a `WeakHashMap`, so they are
 * released once nothing else references them.
 *
 * Usage:
 * - Use [reportCrash] to track the object and log the crash.
 * - Use [isCrashed] to check if the object has already caused a crash.
 */
object BelveRa {
    /**
     * Controls whether crash tracking is enabled.
     *
     * While this is `false`, [reportCrash] neither tracks objects nor logs anything.
     *
     * Crash tracking is disabled (`false`) by default.
     */
    @JvmField
    var enabled: Boolean = false

    /**
     * A weakly-referenced set of all objects currently flagged as “crashed.”
     *
     * This uses a `WeakHashMap` to allow objects to be GC’d once no other strong references exist.
     */
    @JvmField
    val crashedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    /**
     * Registers a crash for the specified object and logs the associated throwable.
     *
     * If crash tracking is enabled, this method will:
     * - Add the object to [crashedObjects]
     * - If SDK logging is enabled, analyze the throwable and save it as instrument data
     *
     * @param target The object that caused the crash.
     * @param throwable The exception or error to log as a crash.
     */
    @JvmStatic
    fun reportCrash(target: Any, throwable: Throwable) {
        // Checked before tracking, so objects reported while this is off are never flagged and
        // isCrashed stays false for them.
        if (!enabled) return

        // The set keeps one entry per object, so reporting the same object twice adds nothing.
        // Equality follows the object's equals/hashCode.
        crashedObjects.add(target)

        // The object is tracked even when logging is off. Only the analysis and the instrument
        // record depend on this setting.
        if (SdkSettings.isLoggingEnabled()) {
            ErrorAnalyzer.analyze(throwable)
            InstrumentData(throwable, InstrumentData.Type.CrashShield).c()
        }
    }

    /**
     * Returns `true` if the specified object has previously caused a crash and is still in memory.
     *
     * @param target The object to check for previous crashes.
     * @return `true` if the object was previously registered via [reportCrash], otherwise `false`.
     */
    @JvmStatic
    fun isCrashed(target: Any): Boolean {
        // Entries disappear once the object is garbage collected. This check never keeps an object
        // alive.
        return crashedObjects.contains(target)
    }
}
