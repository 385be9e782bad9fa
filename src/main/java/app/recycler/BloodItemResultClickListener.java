/*
 * Click handler with two modes picked by type. Type 0 expects a SimpleListAdapter and one of its
 * holders, and it reports the holder's adapter position to onItemClick. Any other value expects a
 * one-argument callback and a BloodItem, and it calls the callback with that item. The untyped
 * first and second fields must match the mode, or the casts throw.
 */
package app.recycler;

import android.view.View;

import app.model.BloodItem;

import app.ui.result.ResultItemView;

import kotlin.jvm.functions.Function1;

import app.util.h_2;

public final class BloodItemResultClickListener implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                {
                    SimpleListAdapter adapter = (SimpleListAdapter) this.first;
                    SimpleListAdapter.ItemHolder itemHolder = (SimpleListAdapter.ItemHolder) this.second;
                    h_2.f(adapter, "this$0");
                    h_2.f(itemHolder, "$holder");
                    // The position is read at click time, not at binding, so it reflects later
                    // moves. It is RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                    adapter.onItemClick(itemHolder.getBindingAdapterPosition());
                    return;
                }
            default:
                {
                    Function1 listener = (Function1) this.first;
                    BloodItem bloodItem = (BloodItem) this.second;
                    int zero = ResultItemView.zero;
                    h_2.f(listener, "$onViewResultCLickListener");
                    h_2.f(bloodItem, "$bloodItem");
                    listener.invoke(bloodItem);
                    return;
                }
        }
    }

    public BloodItemResultClickListener(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }
}
