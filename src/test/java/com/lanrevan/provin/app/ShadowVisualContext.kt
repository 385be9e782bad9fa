package com.lanrevan.provin.app

import android.view.Display
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDisplay

/**
 * The host's activity contexts carry no display, while on a device an activity's does: screens
 * that size themselves from Context.getDisplay() get the default display here.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
class ShadowVisualContext {
    @Implementation
    protected fun getDisplay(): Display = ShadowDisplay.getDefaultDisplay()
}
