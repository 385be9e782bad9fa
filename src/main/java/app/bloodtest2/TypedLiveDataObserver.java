package app.bloodtest2;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadDetail.UploadDetailFragment;
import com.lanrevan.provin.presentation.ui.screen.search.SearchFragment;

/**
 * One observer class shared by two screens. The int given at construction selects the branch.
 */
public final class TypedLiveDataObserver implements Observer {

    public final int scope;
    public final gm.l_2 handler;

    /**
     * Forwards each LiveData change to the given handler
     *
     * @param type selects the screen this observer belongs to
     * @param handler receives each new value
     */
    public TypedLiveDataObserver(int type, gm.l_2 handler) {
        this.scope = type;
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object data) {
        int i = this.scope;
        gm.l_2 function1 = this.handler;
        // Type 0 belongs to upload detail, and any other value takes the search branch. Both
        // forward the value unchanged.
        switch (i) {
            case 0:
                int i2 = UploadDetailFragment.DEFAULT_INDEX;
                hm.h_2.f(function1, "$tmp0");
                function1.invoke(data);
                return;
            default:
                int i3 = SearchFragment.REQUEST_CODE;
                hm.h_2.f(function1, "$tmp0");
                function1.invoke(data);
                return;
        }
    }


}
