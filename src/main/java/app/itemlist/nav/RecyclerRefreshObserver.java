/*
 * On any change, refreshes the product adapter of the ItemListFragment's root view and ignores the
 * observed value. Nothing happens if the root view or its adapter is null.
 */
package app.itemlist.nav;

import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListFragment;
import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListView;

import kotlin.jvm.internal.Intrinsics;

public final class RecyclerRefreshObserver implements Observer {

    public final ItemListFragment fragment;

    public RecyclerRefreshObserver(ItemListFragment itemListFragment) {
        this.fragment = itemListFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = ItemListFragment.DEFAULT_INDEX;
        ItemListFragment this$0 = this.fragment;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The root view is cast to ItemListView, so a non-null root of any other type throws
        // ClassCastException.
        ItemListView itemListView = (ItemListView) this$0.getRootView();
        if (itemListView != null) {
            app.ui.product.ProductAdapter recyclerAdapter = itemListView.getRecyclerAdapter();
            if (recyclerAdapter != null) {
                recyclerAdapter.refresh();
            }
        }
    }
}
