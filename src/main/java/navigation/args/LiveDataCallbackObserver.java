package navigation.args;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.OrderBloodDetailFragment;

import gm.l_2;
import app.util.h_2;

/**
 * Passes each value from the LiveData to the callback unchanged, null values included.
 */
public final class LiveDataCallbackObserver implements Observer {
    public final l_2 callback;

    public LiveDataCallbackObserver(l_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        int defaultInt = OrderBloodDetailFragment.DEFAULT_INT;
        l_2 target = this.callback;
        h_2.f(target, "$tmp0");
        target.invoke(value);
    }
}
