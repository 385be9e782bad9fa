/*
 * Click handler for paging-adapter cells with two modes picked by type. Type 0 treats item as the
 * cell's holder and passes its view and current position to onCellClick. Any other value treats
 * adapter as a FavoriteAdapter and item as a Favorite, and it passes that favorite to the
 * adapter's onMoreClickListener. A type paired with the wrong objects fails with
 * ClassCastException.
 */
package app.recycler;

import android.view.View;

import app.cards.FavoriteAdapter;

import com.lanrevan.provin.core.entity.Favorite;
import com.lanrevan.provin.presentation.ui.common.recycler.BasePagingAdapter;

import app.util.h_2;

public final class FavoriteClickListener implements View.OnClickListener {
    public final int type;
    public final BasePagingAdapter adapter;
    public final Object item;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                {
                    BasePagingAdapter.ItemHolder holder = (BasePagingAdapter.ItemHolder) this.item;
                    h_2.f(this.adapter, "this$0");
                    h_2.f(holder, "$holder");
                    // Read on each click, so a cell shifted by paging reports its new index. It is
                    // -1 (NO_POSITION) if the holder has been unbound.
                    int position = holder.getBindingAdapterPosition();
                    this.adapter.onCellClick(holder.view, position);
                    return;
                }
            default:
                {
                    FavoriteAdapter favoriteAdapter = (FavoriteAdapter) this.adapter;
                    Favorite favorite = (Favorite) this.item;
                    h_2.f(favoriteAdapter, "this$0");
                    h_2.f(favorite, "$favorite");
                    favoriteAdapter.onMoreClickListener.invoke(favorite);
                    return;
                }
        }
    }

    /**
     * Here type is the last argument, while BloodItemResultClickListener takes it first.
     */
    public FavoriteClickListener(BasePagingAdapter adapter, Object item, int type) {
        this.type = type;
        this.adapter = adapter;
        this.item = item;
    }
}
