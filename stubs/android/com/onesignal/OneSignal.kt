// Stand-in for the OneSignal push/analytics SDK (a push service that can't run here): only the user tag update the
// cart calls; the tags go nowhere.
package com.onesignal

object OneSignal {
    object User {
        fun addTags(tags: Map<String, String>) {}
    }
}
