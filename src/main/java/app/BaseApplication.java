/*
 * Sets up the application process. onCreate records the start of application creation for Sentry's
 * app start metrics, publishes the application context and a main-thread Handler through static
 * fields, and runs AppInitializer. On each configuration change, the configuration is reapplied
 * through StringUtils. The locale stored under "language_key" is then forced as both the JVM
 * default and the resources' locale. onConfigurationChanged reads appContext, which is set only in
 * onCreate, so it depends on onCreate having run first.
 */
package app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import io.sentry.android.core.performance.AppStartMetrics;
import io.sentry.android.core.performance.TimeSpan;

import java.util.Locale;

import utils.AppInitializer;
import utils.StringUtils;

/**
 * Application class.
 */
@SuppressWarnings("deprecation")
public class BaseApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;
    public static volatile Handler mainHandler;

    static {
        new Point();
        new DisplayMetrics();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        try {
            StringUtils.applyConfiguration(appContext, newConfiguration);
            // Create a locale object corresponding to the stored language
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // When no language has been stored, "en" is used, so every configuration change resets
            // the locale to English until a preference is saved.
            String desiredLanguage = preferences.getString("language_key", "en");
            Locale desiredLocale = new Locale(desiredLanguage);

            // Set the updated locale as default
            Locale.setDefault(desiredLocale);

            // Create a new configuration
            Resources resources = getResources();
            // Only a copy of the current configuration is changed, so the locale is the only
            // difference when updateConfiguration pushes it back with the current display metrics.
            Configuration newConfig = new Configuration(resources.getConfiguration());
            newConfig.setLocale(desiredLocale);
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the app keeps running with whatever steps
            // already ran, for example a new default Locale without updated resources.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // Start time is taken before super.onCreate, and only when the span has not started yet, so startup work below falls inside it.
        AppStartMetrics appStartMetrics = AppStartMetrics.getInstance();
        long appStart = SystemClock.uptimeMillis();
        TimeSpan timespanSpan = appStartMetrics.getApplicationOnCreateTimeSpan();
        if (timespanSpan.hasNotStarted()) {
            timespanSpan.setStartedAt(appStart);
            appStartMetrics.registerApplicationForegroundCheck(this);
        }


        super.onCreate();
        appContext = this.getApplicationContext();
        new AppInitializer(this);
        // Work posted to mainHandler runs on the main thread, whichever thread posts it.
        mainHandler = new Handler(appContext.getMainLooper());
        SharedPreferences settings = appContext.getSharedPreferences("Notifications", Context.MODE_PRIVATE);


        // This runs after all setup above, so the measured application creation span covers that
        // work.
        AppStartMetrics.onApplicationPostCreate(this);
    }


}
