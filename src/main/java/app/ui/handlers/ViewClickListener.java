/*
 * One click listener shared by two screens, with a mode number chosen at construction that decides
 * how the stored view group is cast and which of its callbacks a click invokes.
 */
package app.ui.handlers;

import android.view.View;
import android.view.ViewGroup;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import kotlin.jvm.internal.Intrinsics;

public final class ViewClickListener implements View.OnClickListener {
    public final int mode;
    public final ViewGroup target;

    public ViewClickListener(ViewGroup viewGroup, int i) {
        this.mode = i;
        this.target = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 treats the target as a PDF viewer and invokes its onClose callback; any other
        // mode treats it as a profile view and invokes onLogoutClick.
        switch (this.mode) {
            case 0:
                // The cast assumes the mode matches the target's class; a mismatched pairing
                // throws ClassCastException on click.
                PdfViewerView pdfViewerView = (PdfViewerView) this.target;
                Intrinsics.checkNotNullParameter(pdfViewerView, "this$0");
                pdfViewerView.onClose.invoke();
                return;
            default:
                ProfileView profileView = (ProfileView) this.target;
                int i = ProfileView.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(profileView, "this$0");
                profileView.onLogoutClick.invoke();
                return;
        }
    }
}
