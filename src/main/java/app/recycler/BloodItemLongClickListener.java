/*
 * Long-press handler that pairs a SimpleListAdapter with one of its holders. A press calls the
 * adapter's onItemRemoved, passing no position or view, and is reported as consumed.
 */
package app.recycler;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class BloodItemLongClickListener implements View.OnLongClickListener {
    public final SimpleListAdapter adapter;
    public final SimpleListAdapter.ItemHolder holder;

    @Override
    public final boolean onLongClick(View view) {
        SimpleListAdapter adapter = this.adapter;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        SimpleListAdapter.ItemHolder itemHolder = this.holder;
        Intrinsics.checkNotNullParameter(itemHolder, "$holder");
        itemHolder.getBindingAdapterPosition();
        adapter.onItemRemoved();
        // Returning true stops the same press from also being delivered as an ordinary click.
        return true;
    }

    public BloodItemLongClickListener(SimpleListAdapter adapter, SimpleListAdapter.ItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
