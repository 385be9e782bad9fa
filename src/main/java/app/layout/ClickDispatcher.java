/*
 * Passes a click to the target picked by kind. Kind 0 confirms a SkuSelectionView only when
 * something is selected. Kind 1 runs an ItemListView's button callback. Any other kind invokes
 * target as a gm.a_2 if it is not null.
 */
package app.layout;

import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListView;

// Shared click listener; the kind selects the target view or callback.
public final class ClickDispatcher implements android.view.View.OnClickListener {

    public final int kind;

    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View p0) {
        switch (kind) {
            case 0: {
                SkuSelectionView this$0 = (SkuSelectionView) target;
                hm.h_2.f(this$0, "this$0");
                // selectedCount is evaluated fresh on each click. For example, a count of 0
                // ignores the click, while a count of 2 runs onConfirmClick.
                if (((java.lang.Number) this$0.selectedCount.invoke()).intValue() > 0) { this$0.onConfirmClick.invoke(); }
                break;
            }
            case 1: {
                ItemListView this$0 = (ItemListView) target;
                this$0.onButtonClick.invoke();
                break;
            }
            default: {
                gm.a_2 callback = (gm.a_2) target;
                if (callback != null) {
                    callback.invoke();
                }
                break;
            }
        }
    }
}
