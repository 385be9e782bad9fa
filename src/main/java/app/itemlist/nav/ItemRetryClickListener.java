/*
 * A click runs the ItemListView's onLoadMore callback and then calls updateActionVisibility.
 * Because of this order, visibility is recomputed only after the load request has been made.
 */
package app.itemlist.nav;

import android.view.View;

import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemRetryClickListener implements View.OnClickListener {

    public final ItemListView listView;

    public ItemRetryClickListener(ItemListView itemListView) {
        this.listView = itemListView;
    }

    @Override
    public final void onClick(View view) {
        ItemListView this$0 = this.listView;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onLoadMore.invoke();
        this$0.updateActionVisibility();
    }
}
