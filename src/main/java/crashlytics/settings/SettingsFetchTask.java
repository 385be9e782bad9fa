/*
 * When enabled, call() builds a t_2 from the controller and settings provider, pairs it with a new
 * j_2 completion in a v0_2 runnable, and hands that to the controller's executor j. It never waits
 * for that work and returns null either way.
 */
package crashlytics.settings;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import k8.t_2;
import k8.v0_2;
import k8.v_2;
import k8.w0_2;

import v6.j_2;

public final class SettingsFetchTask implements Callable {
    public final boolean enabled;
    public final v_2 controller;
    public final r8.c_2 settingsProvider;

    public SettingsFetchTask(boolean isEnabled, v_2 controller, r8.c_2 settingsProvider) {
        this.enabled = isEnabled;
        this.controller = controller;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final Object call() {
        if (this.enabled) {
            v_2 controller = this.controller;
            r8.c_2 settingsProvider = this.settingsProvider;
            // A null controller fails here with NullPointerException before anything is built or
            // scheduled.
            controller.getClass();
            t_2 task = new t_2(controller, settingsProvider);
            ExecutorService executorService = w0_2.a;
            j_2 completion = new j_2<>();
            v0_2 runnable = new v0_2(task, completion);
            controller.j.execute(runnable);
        }
        return null;
    }
}
