/*
 * Gates timer ticks for configuration fetches: a tick passes only if the manager's config
 * subscription is absent or disposed and AppState reports ready.
 */
package timers;

import config.sync.ConfigManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import util.AppState;

/**
 * Passes a tick of the configuration fetch timer only when no fetch is in progress and the app is ready.
 */
public final class FetchTickMapper implements Predicate<Long> {
    public final ConfigManager manager;

    public FetchTickMapper(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean test(Long tick) {
        Disposable pending = manager.configDisposable;
        // A subscription still live drops this tick; the tick's value is never read.
        if (pending != null && !pending.isDisposed()) {
            return false;
        }
        return AppState.shared.isReady();
    }
}
