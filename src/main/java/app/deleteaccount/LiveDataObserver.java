package app.deleteaccount;

import androidx.lifecycle.Observer;

/**
 * Forwards every observed value to the callback as is.
 */
public final class LiveDataObserver implements Observer {

    public final gm.l_2 callback;

    public LiveDataObserver(gm.l_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object p0) {
        hm.h_2.f(callback, "$tmp0");
        callback.invoke(p0);
    }
}
