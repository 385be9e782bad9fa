/*
 * When its dialog is dismissed, passes null to the ItemListFragment's setConfirmDialog, so the
 * fragment drops its confirm-dialog reference. ItemDialogResetListener has the same effect.
 */
package app.itemlist.nav;

import android.content.DialogInterface;

import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ItemDialogClearListener implements DialogInterface.OnDismissListener {

    public final ItemListFragment fragment;

    public ItemDialogClearListener(ItemListFragment itemListFragment) {
        this.fragment = itemListFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ItemListFragment this$0 = this.fragment;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.setConfirmDialog(null);
    }
}
