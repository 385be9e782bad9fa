package app.random

import app.platform.PlatformImplementations
import app.random.legacy.LegacyRandom
import app.random.modern.ModernRandom
import kotlin.random.Random

/**
 * Provides [Random] instances.
 */
open class RandomSourceProvider : PlatformImplementations() {

    /**
     * Picks the random source by the Android SDK level: levels below 34 get [LegacyRandom],
     * all other or unknown levels get [ModernRandom].
     */
    final override fun defaultPlatformRandom() : Random{
        // Read once, when SdkVersion is first used.
        val sdkVersion = SdkVersion.SDK_INT

        return if (sdkVersion != null && sdkVersion < 34) {
            LegacyRandom()
        } else {
            ModernRandom()
        }
    }

    /**
     * Reads the SDK level reflectively, without a direct reference to android.os.Build.
     */
    object SdkVersion {
        /**
         * The SDK level if it can be read and is positive, else null.
         */
        val SDK_INT: Int? = try {
            // A nested class needs its binary name with "$". Off Android this throws, and the
            // catch turns it into null.
            val clazz = Class.forName("android.os.Build\$VERSION")
            val field = clazz.getField("SDK_INT")
            // Static field, so no instance is needed. A non-Int value becomes null instead of
            // throwing.
            field.get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
