/*
 * LiveData observer that hands each new value to the function given at construction. The integer
 * picks one of three cases, tied to an upload detail screen, a login sheet and a product list, and
 * every case makes the same call with the value.
 */
package app.bloodtest2;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadDetail.UploadDetailFragment;
import com.lanrevan.provin.presentation.ui.screen.login.LoginBottomSheetDialog;
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListFragment;

public final class SwitchLiveDataObserver implements Observer {

    public final int def;
    public final gm.l_2 scope;

    /**
     * Forwards each LiveData change to the given callback
     *
     * @param i selects the screen this observer belongs to
     * @param function1 receives each new value
     */
    public SwitchLiveDataObserver(int i, gm.l_2 function1) {
        this.def = i;
        this.scope = function1;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.def;
        gm.l_2 function1 = this.scope;
        // Values other than 0 and 1, including negatives, take the default branch.
        switch (i) {
            case 0:
                int i2 = UploadDetailFragment.DEFAULT_INDEX;
                hm.h_2.f(function1, "$tmp0");
                // The value is passed on unchanged, including null when the LiveData holds null.
                function1.invoke(obj);
                return;
            case 1:
                int i3 = LoginBottomSheetDialog.REQUEST_CODE;
                hm.h_2.f(function1, "$tmp0");
                function1.invoke(obj);
                return;
            default:
                int i4 = ProductListFragment.initialFlag;
                hm.h_2.f(function1, "$tmp0");
                function1.invoke(obj);
                return;
        }
    }


}
