/*
 * When its dialog is dismissed, clears the ItemListFragment's confirm dialog by passing null to
 * setConfirmDialog. The dialog argument is ignored, so any dialog of that fragment can use it.
 */
package app.itemlist.nav;

import android.content.DialogInterface;

import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ItemDialogResetListener implements DialogInterface.OnDismissListener {

    public final ItemListFragment fragment;

    public ItemDialogResetListener(ItemListFragment itemListFragment) {
        this.fragment = itemListFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ItemListFragment this$0 = this.fragment;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setConfirmDialog(null);
    }
}
