package localization;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import util.AppState;

public final class FetchPredicate implements Predicate<Long> {
   public final LocalizationManager manager;

   public FetchPredicate(LocalizationManager manager) {
      this.manager = manager;
   }

   /**
    * Passes a tick only when no fetch is in progress (none, or disposed) and the app is ready.
    */
   public final boolean test(Long value) {
      Long tick = (Long)value;
      Disposable pending = this.manager.progressDisposable;
      if(pending != null) {
         boolean disposed = pending.isDisposed();
         if(!disposed) {
            return false;
         }
      }

      return AppState.shared.isReady();
   }
}
