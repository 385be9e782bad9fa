/*
 * Sets up app-wide services when the process starts: it records app-start timing, sets a global
 * error handler that discards errors, starts Koin with the app modules, initializes Places and
 * configures Adjust in production mode. The start timestamp is taken before any other work, and
 * onApplicationPostCreate runs last, so the measured span covers everything between them. A
 * failure while setting up Adjust is caught and logged, so the rest of startup goes on.
 */
package com.lanrevan.provin

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import app.BaseApplication
import app.navigation4.AppModules
import adapters.FunctionConsumer
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.google.android.libraries.places.api.Places
import com.lanrevan.nzcodebase.extenstions.LogTags
import io.sentry.android.core.performance.AppStartMetrics
import logging.KoinLogger
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import plugins.ErrorPlugins

class Provin : BaseApplication() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate() {
        // Record the start of Application.onCreate for the app start metrics
        val uptimeMillis = SystemClock.uptimeMillis()
        val onCreateSpan = AppStartMetrics.getInstance().applicationOnCreateTimeSpan
        // Only when no start has been recorded yet, so an earlier recorded value is kept.
        if (onCreateSpan.hasNotStarted()) {
            onCreateSpan.setStartedAt(uptimeMillis)
            AppStartMetrics.getInstance().registerApplicationForegroundCheck(this)
        }
        // Called after the timestamp is taken, so the base class's own setup counts toward the
        // measured start span.
        super.onCreate()

        // Errors reaching the global handler are ignored
        ErrorPlugins.errorHandler = FunctionConsumer { _: Throwable -> }

        // Injected objects can be resolved only after this block, so any setup that depends on
        // them must come later in onCreate.
        startKoin {
            logger(KoinLogger())
            androidContext(this@Provin)
            modules(AppModules.modules)
        }

        // The guard stops Places from being initialized a second time if it is already set up.
        if (!Places.isInitialized()) {
            val apiKey = getString(R.string.google_maps_key)
            Places.initialize(this, apiKey)
        }

        try {
            val appToken = getString(R.string.adjust_key)
            val environment = AdjustConfig.ENVIRONMENT_PRODUCTION
            val config = AdjustConfig(this, appToken, environment, true)
            config.setLogLevel(LogLevel.VERBOSE)
            Adjust.onCreate(config)
            registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        } catch (exception: Exception) {
            Log.i(LogTags.logTag(this), "Adjust: ${exception.message}")
        }

        // Comes last so the recorded span ends after all the setup above.
        AppStartMetrics.onApplicationPostCreate(this)
    }

    /**
     * Forwards each activity resume and pause to Adjust so its session tracking follows the
     * foreground activity; the other callbacks do nothing.
     */
    class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }
}
