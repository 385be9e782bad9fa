/*
 * Receives the result of one dump upload together with the snapshot that was sent. On success it
 * removes the sent entries from ConfigManager.values under the write lock and clears
 * dumpRequestDisposable. On error it only prints the trace, so the entries stay and are sent again
 * on a later tick.
 */
package config.sync;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import io.reactivex.observers.DisposableSingleObserver;

public final class DumpSubscriber extends DisposableSingleObserver {
    public final HashMap pendingValues;
    public final ConfigManager owner;

    public DumpSubscriber(ConfigManager owner, HashMap hashMap) {
        this.owner = owner;
        this.pendingValues = hashMap;
    }

    @Override
    public final void onSuccess(Object obj) {
        ConfigManager owner = this.owner;
        owner.lock.writeLock().lock();
        // Removes every dumped key under the write lock, unless a different value was re-recorded
        // for that key since the snapshot.
        for (Map.Entry entry : (Set<Map.Entry>) this.pendingValues.entrySet()) {
            Log.i("NZ.Configurations", String.format(">>>>>>> DUMPED: %s=%s", entry.getKey(), entry.getValue()));
            Object current = owner.values.get(entry.getKey());
            // For example, if the snapshot held a=1 and putValue later set a=2, current is "2",
            // the values differ, and a is kept for the next dump.
            if (entry.getValue() == null ? current == null : entry.getValue().equals(current)) {
                owner.values.remove(entry.getKey());
            }
        }
        owner.lock.writeLock().unlock();
        owner.dumpRequestDisposable = null;
    }

    @Override
    public final void onError(Throwable e) {
        e.printStackTrace();
    }
}
