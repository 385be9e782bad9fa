/*
 * Forwards each value the observed LiveData emits to the callback given at construction, unchanged
 * and including null. The check before the call throws if that callback is null.
 */
package app.itemlist.nav;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TmpForwardObserver implements Observer {

    public final Function1 callback;

    public TmpForwardObserver(Function1 function1) {
        this.callback = function1;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = ItemListFragment.DEFAULT_INDEX;
        Function1 tmp0 = this.callback;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(obj);
    }
}
