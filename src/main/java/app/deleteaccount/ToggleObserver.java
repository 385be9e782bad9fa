package app.deleteaccount;

import androidx.lifecycle.Observer;

// Forwards each observed value to the callback; kind 0 serves DeleteAccountFragment, any other kind SearchFragment.
public final class ToggleObserver implements Observer {

    public final int kind;

    public final kotlin.jvm.functions.Function1 callback;

    public ToggleObserver(int kind, kotlin.jvm.functions.Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object p0) {
        // Both branches pass the observed value to the callback unchanged, so kind alters no
        // behavior here.
        switch (kind) {
            case 0: {
                callback.invoke(p0);
                break;
            }
            default: {
                callback.invoke(p0);
                break;
            }
        }
    }
}
