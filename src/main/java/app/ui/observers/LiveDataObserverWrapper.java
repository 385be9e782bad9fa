/*
 * LiveData observer that passes each emitted value, null included, unchanged to a single Kotlin
 * function supplied at construction.
 */
package app.ui.observers;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.editprofile.name.EditNameBottomDialogSheetFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LiveDataObserverWrapper implements Observer {
    public final Function1 function;

    public LiveDataObserverWrapper(Function1 function1) {
        this.function = function1;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = EditNameBottomDialogSheetFragment.DEFAULT_VALUE;
        Function1 function1 = this.function;
        // The wrapped function is checked for null on every emission, so a null one fails when the
        // first value arrives.
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(obj);
    }
}
