/*
 * Final subscriber of each fetch chain started by LocalizationManager; it is kept as
 * progressDisposable, which FetchPredicate checks.
 */
package localization;

import android.util.Log;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;

import io.reactivex.observers.DisposableObserver;

/**
 * Logs fetch progress and completion under one tag; errors are logged as errors.
 */
public final class LoggingObserver extends DisposableObserver<Object> {
   public final void onComplete() {
      LocalizationManager current = LocalizationManager.instance;
      Log.i("ya.c", "completed:D");
   }

   public final void onNext(Object value) {
      // Every item must be a LanrevanUtilsModuleProgress; any other type fails this cast.
      LanrevanUtilsModuleProgress progress = (LanrevanUtilsModuleProgress)value;
      LocalizationManager current = LocalizationManager.instance;
      String text = progress.toString();
      Log.i("ya.c", text);
   }

   public final void onError(Throwable error) {
      LocalizationManager current = LocalizationManager.instance;
      Log.e("ya.c", error.toString());
   }
}
