/*
 * Long-press handler that ties a paging adapter to one of its item holders. Each press goes to the
 * adapter and is reported as handled.
 */
package app.recycler;

import android.view.View;

import com.lanrevan.provin.presentation.ui.common.recycler.BasePagingAdapter;

import app.util.h_2;

/**
 * Created per holder. A long press passes that holder's view to the adapter's onCellLongClick.
 */
public final class AdapterLongClickListener implements View.OnLongClickListener {
    public final BasePagingAdapter adapter;
    public final BasePagingAdapter.ItemHolder holder;

    @Override
    public final boolean onLongClick(View view) {
        BasePagingAdapter basePagingAdapter = this.adapter;
        h_2.f(basePagingAdapter, "this$0");
        BasePagingAdapter.ItemHolder itemHolder = this.holder;
        h_2.f(itemHolder, "$holder");
        itemHolder.getBindingAdapterPosition();
        basePagingAdapter.onCellLongClick(itemHolder.view);
        // Returning true consumes the long press, so the view's ordinary click listener does not
        // also fire when the finger lifts.
        return true;
    }

    public AdapterLongClickListener(BasePagingAdapter basePagingAdapter, BasePagingAdapter.ItemHolder itemHolder) {
        this.adapter = basePagingAdapter;
        this.holder = itemHolder;
    }
}
