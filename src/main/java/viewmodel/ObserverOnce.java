/*
 * Forwards each value it receives to the Function1 given at construction. Despite the class name,
 * nothing in onChanged removes the observer after the first value, so the callback runs on every
 * change.
 */
package viewmodel;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogFragment;

import kotlin.jvm.functions.Function1;

import app.util.h_2;

public final class ObserverOnce implements Observer {
    public final Function1 callback;

    public ObserverOnce(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = AddIntoListBottomSheetDialogFragment.DEFAULT_ID;
        Function1 function1 = this.callback;
        h_2.f(function1, "$tmp0");
        function1.invoke(obj);
    }
}
