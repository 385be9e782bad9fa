package localization;

import util.AppState;

public final class DumpPredicate implements dl.e_2 {
   public final LocalizationManager manager;

   public DumpPredicate(LocalizationManager manager) {
      this.manager = manager;
   }

   /**
    * Passes a tick only when no dump result is pending (none, or c() is true) and the app is
    * ready.
    */
   public final boolean test(Object value) {
      Long tick = (Long)value;
      cl.b_2 pending = this.manager.dumpResultDisposable;
      if(pending != null) {
         boolean disposed = pending.c();
         if(!disposed) {
            return false;
         }
      }

      return AppState.shared.isReady();
   }
}
