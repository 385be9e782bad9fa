package localization;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import util.AppState;

public final class DumpPredicate implements Predicate<Long> {
   public final LocalizationManager manager;

   public DumpPredicate(LocalizationManager manager) {
      this.manager = manager;
   }

   /**
    * Passes a tick only when no dump result is pending (none, or disposed) and the app is
    * ready.
    */
   public final boolean test(Long value) {
      Long tick = (Long)value;
      Disposable pending = this.manager.dumpResultDisposable;
      if(pending != null) {
         boolean disposed = pending.isDisposed();
         if(!disposed) {
            return false;
         }
      }

      return AppState.shared.isReady();
   }
}
