package localization;

import android.util.Log;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;

import io.sentry.android.core.c1;

/**
 * Logs fetch progress and completion under one tag; errors go to c1.b instead of Log.
 */
public final class LoggingObserver extends pl.b_2 {
   public final void a() {
      LocalizationManager current = LocalizationManager.instance;
      Log.i("ya.c", "completed:D");
   }

   public final void d(Object value) {
      LanrevanUtilsModuleProgress progress = (LanrevanUtilsModuleProgress)value;
      LocalizationManager current = LocalizationManager.instance;
      String text = progress.toString();
      Log.i("ya.c", text);
   }

   public final void onError(Throwable error) {
      LocalizationManager current = LocalizationManager.instance;
      c1.b("ya.c", error.toString());
   }
}
