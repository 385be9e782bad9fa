/*
 * Adapts a Kotlin Function1 to a LiveData Observer by passing each emitted value to callback
 * unchanged.
 */
package navigation.args;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.detail.OrderBloodDetailFragment;
import com.lanrevan.provin.presentation.ui.screen.countrylist.CountryListFragment;

import kotlin.jvm.functions.Function1;
import app.util.h_2;

// Shared observer; kind selects which screen the callback belongs to.
public final class SwitchingLiveDataObserver implements Observer {
    public final int kind;
    /**
     * Receives every emitted value, including null, as its single argument.
     */
    public final Function1 callback;

    public SwitchingLiveDataObserver(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        int staticValue;
        Function1 target;
        // Both branches forward the value the same way; kind only decides which static field is
        // read first, so the callback sees identical input for kind 0 and any other value.
        switch(this.kind) {
            case 0:
                staticValue = OrderBloodDetailFragment.DEFAULT_INT;
                target = this.callback;
                h_2.f(target, "$tmp0");
                target.invoke(value);
                break;
            default:
                staticValue = CountryListFragment.initialSelection;
                target = this.callback;
                h_2.f(target, "$tmp0");
                target.invoke(value);
        }

    }
}
