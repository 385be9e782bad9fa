/*
 * One click listener used by three components, chosen by a mode number fixed at construction: it
 * submits an edited name, starts the Facebook login callback, or returns the ids selected in a
 * filter search dialog. The target object is cast to the type the mode implies.
 */
package app.ui.observers;

import android.view.View;

import app.ui.card.ViewTree;

import filter.FilterSearchDialog;
import kotlin.jvm.internal.Intrinsics;
import app.login2.LoginButtonsView;

public final class MultiClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public MultiClickListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0 and 1 are exact matches; every other value falls through to the filter search
        // dialog.
        switch (this.mode) {
            case 0:
                // A target whose class does not match the mode throws ClassCastException when the
                // click arrives.
                EditNameDialog editNameDialog = (EditNameDialog) this.target;
                Intrinsics.checkNotNullParameter(editNameDialog, "this$0");
                // The name reaches onNameChanged only when the fields in the dialog's content
                // layout pass validation; otherwise the click does nothing.
                if (ViewTree.validateFields(editNameDialog.contentLayout)) {
                    editNameDialog.onNameChanged.invoke(editNameDialog.nameInput.getText());
                    return;
                }
                return;
            case 1:
                LoginButtonsView loginButtonsView = (LoginButtonsView) this.target;
                int i2 = LoginButtonsView.defaultValue;
                Intrinsics.checkNotNullParameter(loginButtonsView, "this$0");
                loginButtonsView.onFacebookLoginClickListener.invoke();
                return;
            default:
                FilterSearchDialog filterSearchDialog = (FilterSearchDialog) this.target;
                int i3 = FilterSearchDialog.FooterBar.defaultIndex;
                Intrinsics.checkNotNullParameter(filterSearchDialog, "this$0");
                // The callback gets the adapter's selectedIds collection as it is at click time.
                filterSearchDialog.onSelected.invoke(filterSearchDialog.adapter.selectedIds);
                return;
        }
    }
}
