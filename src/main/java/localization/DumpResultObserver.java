/*
 * Handles the reply to one dump request. On success it removes each sent key from the manager's
 * dirtyKeys while holding the write lock, then clears dumpResultDisposable so DumpPredicate lets
 * the next dump tick through. On error it prints the stack trace and clears the field without
 * touching dirtyKeys, so the unsent keys stay queued for a later dump.
 */
package localization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import io.reactivex.observers.DisposableSingleObserver;

import org.json.JSONObject;

public final class DumpResultObserver extends DisposableSingleObserver<Object> {
   public final ArrayList keys;
   public final LocalizationManager.DumpTimerObserver owner;

   public DumpResultObserver(LocalizationManager.DumpTimerObserver owner, ArrayList keys) {
      this.owner = owner;
      this.keys = keys;
   }

   public final void onSuccess(Object result) {
      JSONObject response = (JSONObject)result;
      LocalizationManager.DumpTimerObserver timerObserver = this.owner;
      // The write lock keeps DumpTimerObserver's read-locked snapshot from running while keys are
      // removed.
      ReentrantReadWriteLock.WriteLock writeLock = timerObserver.manager.lock.writeLock();
      writeLock.lock();
      int i = 0;

      while(true) {
         int size = this.keys.size();
         if(i >= size) {
            writeLock.unlock();
            timerObserver.manager.dumpResultDisposable = null;
            return;
         }

         ArrayList sent = this.keys;
         Object key = sent.get(i);
         HashMap dirty = timerObserver.manager.dirtyKeys;
         dirty.remove(key);
         ++i;
      }
   }

   public final void onError(Throwable error) {
      error.printStackTrace();
      LocalizationManager.DumpTimerObserver timerObserver = this.owner;
      timerObserver.manager.dumpResultDisposable = null;
   }
}
