/*
 * Relays locales from a sync stream into the manager and on to an outer emitter. Each locale is
 * stored in the index under its id, republished on localeSubject, and reported downstream as a
 * progress item labelled Localizations with the locale's name. On completion the index is saved:
 * success starts the fetch timer and completes the emitter, while failure sends an error instead.
 * Upstream errors pass straight to the emitter.
 */
package localization;

import io.reactivex.ObservableEmitter;
import io.reactivex.observers.DisposableObserver;

import com.lanrevan.LanrevanUtils.Localization.model.Locale;
import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;

import io.reactivex.subjects.PublishSubject;

public final class LocaleSyncObserver extends DisposableObserver<Locale> {
   public final ObservableEmitter callback;
   public final LocalizationManager manager;

   public LocaleSyncObserver(LocalizationManager manager, ObservableEmitter callback) {
      this.manager = manager;
      this.callback = callback;
   }

   public final void onComplete() {
      LocalizationManager owner = this.manager;
      boolean saved = owner.index.save();
      ObservableEmitter target = this.callback;
      if(saved) {
         // The fetch timer is started only after a successful save, and startFetchTimer itself
         // returns early unless the index is loaded and no fetch timer is live.
         owner.startFetchTimer();
         target.onComplete();
      } else {
         Exception error = new Exception("NZLocalizations: could not sync index file (sync failure)");
         target.onError(error);
      }
   }

   public final void onNext(Locale value) {
      Locale locale = (Locale)value;
      LocalizationManager owner = this.manager;
      String id = locale.id;
      owner.index.locales.put(id, locale);
      PublishSubject subject = owner.localeSubject;
      subject.onNext(locale);
      LocalizationManager current = LocalizationManager.instance;
      String label = "Localizations";
      LanrevanUtilsModuleProgress progress = new LanrevanUtilsModuleProgress(label, locale.name);
      ObservableEmitter target = this.callback;
      target.onNext(progress);
   }

   public final void onError(Throwable error) {
      ObservableEmitter target = this.callback;
      target.onError(error);
   }
}
