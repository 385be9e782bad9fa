/*
 * Gates timer ticks for configuration dumps: a tick passes only if the manager holds no live dump
 * request subscription and AppState reports ready.
 */
package timers;

import config.sync.ConfigManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import util.AppState;

/**
 * Passes a tick of the configuration dump timer only when no dump request is pending and the app is ready.
 */
public final class DumpTickMapper implements Predicate<Long> {
    public final ConfigManager manager;

    public DumpTickMapper(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean test(Long tick) {
        Disposable pending = manager.dumpRequestDisposable;
        // Null and disposed both count as idle; the tick's value is never read.
        if (pending != null && !pending.isDisposed()) {
            return false;
        }
        return AppState.shared.isReady();
    }
}
