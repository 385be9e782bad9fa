package app.bloodtest2;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadDetail.UploadDetailFragment;
import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListFragment;

/**
 * One observer class shared by two screens. The int given at construction selects the branch.
 */
public final class DetailAndListObserver implements Observer {

    public final int type;
    public final gm.l_2 scope;

    /**
     * Forwards each LiveData change to the given function
     *
     * @param i selects the screen this observer belongs to
     * @param function1 the handler for the {@link androidx.lifecycle.LiveData} notification
     */
    public DetailAndListObserver(int i, gm.l_2 function1) {
        this.type = i;
        this.scope = function1;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.type;
        gm.l_2 function1 = this.scope;
        // Type 0 belongs to upload detail, and any other value takes the product list branch. Both
        // forward the value unchanged.
        switch (i) {
            case 0:
                int i2 = UploadDetailFragment.DEFAULT_INDEX;
                hm.h_2.f(function1, "$tmp0");
                function1.invoke(obj);
                return;
            default:
                int i3 = ProductListFragment.Default.defaultPageFlag;
                hm.h_2.f(function1, "$tmp0");
                function1.invoke(obj);
                return;
        }
    }


}
