/*
 * When its dialog is dismissed, passes null to the ItemListFragment's setOptionsDialog. Later null
 * checks on that dialog, such as the one in FavoriteRefreshObserver, then treat it as closed.
 */
package app.itemlist.nav;

import android.content.DialogInterface;

import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ItemDialogDismissListener implements DialogInterface.OnDismissListener {

    public final ItemListFragment fragment;

    public ItemDialogDismissListener(ItemListFragment itemListFragment) {
        this.fragment = itemListFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ItemListFragment this$0 = this.fragment;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setOptionsDialog(null);
    }
}
