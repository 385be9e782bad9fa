/*
 * Forwards every value a lifecycle Observer receives to a Kotlin one-argument callback, unchanged.
 */
package app.ui.countrypicker;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ObserverAdapter implements Observer {

    public final int kind;
    public final Function1 callback;

    public ObserverAdapter(int kind, Function1 callback) {
        this.kind =kind;
        this.callback=callback;
    }

    @Override
    public void onChanged(Object it) {

        // Every case, default included, invokes the callback with the same value and then returns.
        // The value of kind therefore does not change the outcome, only which branch runs.
        switch (this.kind){
            case 0:
                // SearchCountryDhlDialog
                this.callback.invoke(it);
                return;
            case 1:
                // StepOneFragment
                this.callback.invoke(it);
                return;
            case 2:
                // FavoriteListFragment
                this.callback.invoke(it);
                return;
            default:
                // QuizFragment
                this.callback.invoke(it);
                return;
        }

    }

}
