/*
 * Logs each progress item of a fetch and, when the fetch completes or fails, disposes and clears
 * ConfigManager.configDisposable.
 */
package config.sync;

import android.util.Log;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;

import io.reactivex.observers.DisposableObserver;

public final class ProgressLogger extends DisposableObserver {
    public final ConfigManager owner;

    public ProgressLogger(ConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        Log.i("NZ.Configurations", "completed:D");
        ConfigManager owner = this.owner;
        // configDisposable holds this observer, because the fetch observer assigns it right after
        // subscribing.
        owner.configDisposable.dispose();
        owner.configDisposable = null;
    }

    @Override
    public final void onNext(Object obj) {
        Log.i("NZ.Configurations", ((LanrevanUtilsModuleProgress) obj).toString());
    }

    @Override
    public final void onError(Throwable e) {
        Log.e("NZ.Configurations", e.toString());
        ConfigManager owner = this.owner;
        owner.configDisposable.dispose();
        owner.configDisposable = null;
    }
}
