package viewmodel;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogFragment;

import gm.l_2;

import app.util.h_2;

/**
 * Forwards every change to callback; despite the name, it stays registered and never removes
 * itself after the first value.
 */
public final class ObserverOnce implements Observer {
    public final l_2 callback;

    public ObserverOnce(l_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = AddIntoListBottomSheetDialogFragment.DEFAULT_ID;
        l_2 function1 = this.callback;
        h_2.f(function1, "$tmp0");
        function1.invoke(obj);
    }
}
