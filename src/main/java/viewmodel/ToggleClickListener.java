/*
 * Calls its AddIntoListSheetView's onAddClick on every click, whichever view was clicked.
 */
package viewmodel;

import android.view.View;

import app.util.h_2;

public final class ToggleClickListener implements View.OnClickListener {
    public final AddIntoListSheetView owner;

    public ToggleClickListener(AddIntoListSheetView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        AddIntoListSheetView owner = this.owner;
        h_2.f(owner, "this$0");
        owner.onAddClick.invoke();
    }
}
