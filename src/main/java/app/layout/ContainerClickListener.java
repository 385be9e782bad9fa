/*
 * Runs the click callback of the container picked by kind. Kind 0 casts the container to
 * SkuSelectionView and runs onActionClick. Any other kind casts it to ActionRowView and runs
 * onRowClick.
 */
package app.layout;

import android.widget.LinearLayout;

import widgets.ActionRowView;

// Shared click listener; the kind selects which container's callback runs.
public final class ContainerClickListener implements android.view.View.OnClickListener {

    public final int kind;

    public final LinearLayout container;

    public ContainerClickListener(LinearLayout container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public final void onClick(android.view.View p0) {
        switch (kind) {
            case 0: {
                // The field is typed as LinearLayout, so the concrete view is cast back here and
                // must match the kind.
                SkuSelectionView this$0 = (SkuSelectionView) container;
                hm.h_2.f(this$0, "this$0");
                this$0.onActionClick.invoke();
                break;
            }
            default: {
                ActionRowView this$0 = (ActionRowView) container;
                this$0.onRowClick.invoke();
                break;
            }
        }
    }
}
