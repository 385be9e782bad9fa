/*
 * Robolectric shadow of the framework's ContextImpl that answers getDisplay with the default
 * display and otherwise keeps the stock shadow's behaviour it extends.
 */
package com.lanrevan.provin.app

import android.view.Display
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowDisplay

/**
 * The host's activity contexts carry no display, while on a device an activity's does: screens
 * that size themselves from Context.getDisplay() get the default display here. It extends the host's own
 * ContextImpl shadow, which it replaces: without that, the manifest's receivers are never registered and broadcasts
 * (an alarm's among them) reach no receiver.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
class ShadowVisualContext : ShadowContextImpl() {
    /**
     * Applies to every ContextImpl, so activity contexts get a display here too.
     */
    @Implementation
    protected fun getDisplay(): Display = ShadowDisplay.getDefaultDisplay()
}
