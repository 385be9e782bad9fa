package localization;

import util.AppState;

public final class FetchPredicate implements dl.e_2 {
   public final LocalizationManager manager;

   public FetchPredicate(LocalizationManager manager) {
      this.manager = manager;
   }

   /**
    * Passes a tick only when no fetch is in progress (none, or c() is true) and the app is ready.
    */
   public final boolean test(Object value) {
      Long tick = (Long)value;
      cl.b_2 pending = this.manager.progressDisposable;
      if(pending != null) {
         boolean disposed = pending.c();
         if(!disposed) {
            return false;
         }
      }

      return AppState.shared.isReady();
   }
}
