/*
 * A LiveData observer shared by three cases, chosen by kind. Kinds 0 and 1 forward each new value
 * unchanged to a one-argument callback. Any other kind treats target as a FavoriteListFragment and
 * ignores the value. In that case it dismisses the fragment's options dialog if one is set and
 * refreshes its list if a root view exists.
 */
package app.checkout.step1;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.checkout.step1.StepOneFragment;
import com.lanrevan.provin.presentation.ui.screen.list.FavoriteListFragment;
import com.lanrevan.provin.presentation.ui.screen.list.FavoriteListView;
import com.lanrevan.provin.presentation.ui.screen.quiz.QuizFragment;

import f.o_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchObserver implements Observer {

    /**
     * Kinds 0 and 1 run the same steps. target must be a Function1 for them and a
     * FavoriteListFragment for any other kind.
     */
    public final int kind;

    public final Object target;

    public SwitchObserver(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;

        switch (i) {
            case 0:
                Function1 tmp0 = (Function1) obj2;
                int i2 = StepOneFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                tmp0.invoke(obj);
                return;
            case 1:
                Function1 tmp02 = (Function1) obj2;
                int i3 = QuizFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(tmp02, "$tmp0");
                tmp02.invoke(obj);
                return;
            default:
                FavoriteListFragment this$0 = (FavoriteListFragment) obj2;
                int i4 = FavoriteListFragment.placeholderIndex;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                o_2 dialog2 = this$0.optionsDialog;
                // These two null checks let a change arrive before the dialog or root view exists,
                // or after it has been cleared, without failing.
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                FavoriteListView favoriteListView = (FavoriteListView) this$0.rootView;
                if (favoriteListView != null) {
                    favoriteListView.refreshList();
                    return;
                }
                return;
        }
    }
}
