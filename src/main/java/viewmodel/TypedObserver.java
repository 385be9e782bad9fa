/*
 * Passes each received value to its Function1 callback. kind selects between two branches, 0 and
 * any other value. Both branches make the same h_2.f call and invoke the callback the same way, so
 * kind does not change what reaches the callback.
 */
package viewmodel;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.list.add.AddIntoListBottomSheetDialogFragment;
import com.lanrevan.provin.presentation.ui.screen.navigator.category.CategoryFragment;

import kotlin.jvm.functions.Function1;

import app.util.h_2;

public final class TypedObserver implements Observer {
    public final Function1 callback;
    public final int kind;

    public TypedObserver(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        Object obj = this.callback;

        switch (kind) {
            case 0:
                int i = AddIntoListBottomSheetDialogFragment.DEFAULT_ID;
                h_2.f(obj, "$tmp0");
                ((Function1) obj).invoke(value);
                break;
            // Every kind other than 0 takes this branch, not only 1.
            default:
                int startIndex = CategoryFragment.startIndex;
                h_2.f(obj, "$tmp0");
                ((Function1) obj).invoke(value);
                break;
        }
    }
}
