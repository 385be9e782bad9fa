package localization;

import al.h_2;

import com.lanrevan.LanrevanUtils.Localization.model.Locale;
import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;

import app.util.l_2;

import io.reactivex.subjects.PublishSubject;

public final class LocaleSyncObserver extends pl.b_2 {
   public final h_2 callback;
   public final LocalizationManager manager;

   public LocaleSyncObserver(LocalizationManager manager, h_2 callback) {
      this.manager = manager;
      this.callback = callback;
   }

   /**
    * Only a successful save restarts fetching and reports success. If fetching is already live,
    * the restart does nothing. A failed save reports an error to the callback instead.
    */
   public final void a() {
      LocalizationManager owner = this.manager;
      boolean saved = owner.index.save();
      h_2 target = this.callback;
      if(saved) {
         owner.startFetchTimer();
         l_2.a(target);
      } else {
         Exception error = new Exception("NZLocalizations: could not sync index file (sync failure)");
         l_2.b(target, error);
      }
   }

   public final void d(Object value) {
      Locale locale = (Locale)value;
      LocalizationManager owner = this.manager;
      String id = locale.id;
      // Replaces any locale with the same id, publishes it on localeSubject, then reports progress
      // labelled with its name.
      owner.index.locales.put(id, locale);
      PublishSubject subject = owner.localeSubject;
      subject.d(locale);
      LocalizationManager current = LocalizationManager.instance;
      String label = "Localizations";
      LanrevanUtilsModuleProgress progress = new LanrevanUtilsModuleProgress(label, locale.name);
      h_2 target = this.callback;
      l_2.c(target, progress);
   }

   public final void onError(Throwable error) {
      h_2 target = this.callback;
      l_2.b(target, error);
   }
}
