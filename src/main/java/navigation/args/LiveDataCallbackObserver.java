/*
 * Adapts a Kotlin Function1 to a LiveData Observer: each emitted value, null included, is passed
 * unchanged to the callback.
 */
package navigation.args;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.OrderBloodDetailFragment;

import kotlin.jvm.functions.Function1;
import app.util.h_2;

public final class LiveDataCallbackObserver implements Observer {
    public final Function1 callback;

    public LiveDataCallbackObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        int defaultInt = OrderBloodDetailFragment.DEFAULT_INT;
        Function1 target = this.callback;
        h_2.f(target, "$tmp0");
        target.invoke(value);
    }
}
