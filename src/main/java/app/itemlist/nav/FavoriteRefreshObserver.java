/*
 * On any change, pops the ItemListFragment's back stack and dismisses its options sheet if one is
 * set. It then posts a fragment result under "refresh_favorite_list" whose bundle maps
 * "result_to_refresh" to true. The observed value itself is ignored.
 */
package app.itemlist.nav;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListFragment;

import app.favorite.FavoriteOptionsSheet;
import androidx.core.os.BundleKt;
import fragmentresult.FragmentResult;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class FavoriteRefreshObserver implements Observer {

    public final ItemListFragment fragment;

    public FavoriteRefreshObserver(ItemListFragment itemListFragment) {
        this.fragment = itemListFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = ItemListFragment.DEFAULT_INDEX;
        ItemListFragment this$0 = this.fragment;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.popBackStack();
        FavoriteOptionsSheet dialog2 = this$0.getOptionsDialog();
        // The options sheet may already be cleared, for example by ItemDialogDismissListener, so a
        // null sheet is skipped.
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        FragmentResult.INSTANCE.set(BundleKt.bundleOf(new Pair[]{new Pair<>("result_to_refresh", Boolean.TRUE)}), this$0, "refresh_favorite_list");
    }
}
