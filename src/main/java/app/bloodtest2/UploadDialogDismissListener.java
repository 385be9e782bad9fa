/*
 * Clears an upload detail fragment's reference to its recommendation dialog when a dialog it
 * listens to is dismissed.
 */
package app.bloodtest2;

import android.content.DialogInterface;

import com.lanrevan.provin.presentation.ui.screen.bloodtest.history.uploadDetail.UploadDetailFragment;

import kotlin.jvm.internal.Intrinsics;

public final class UploadDialogDismissListener implements DialogInterface.OnDismissListener {

    public final UploadDetailFragment fragment;

    public UploadDialogDismissListener(UploadDetailFragment uploadDetailFragment) {
        this.fragment = uploadDetailFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        UploadDetailFragment uploadDetailFragment = this.fragment;
        Intrinsics.checkNotNullParameter(uploadDetailFragment, "this$0");
        // After this runs, the fragment's recommendation dialog field is null, so it no longer
        // points at the dismissed dialog.
        uploadDetailFragment.recommendationDialog = null;
    }


}
