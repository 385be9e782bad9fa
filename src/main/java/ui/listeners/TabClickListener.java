/*
 * Shares one click handler among three behaviours chosen by variant, with first and second holding
 * the objects each one needs. Variants 0 and 1 run the same tab logic against an NZTabBarView and
 * a TabBarView. When double tap is enabled and the bar's debounce disposable is not yet disposed,
 * a click emits the tab's tag on doubleTapSubject. Otherwise any live debounce is disposed and the
 * tab is selected. Any other variant copies a FilterAndSortPage.Sort into a FilterAndSort.Sort and
 * passes it to the sort view's listener.
 */
package ui.listeners;

import android.view.View;

import com.lanrevan.nzcodebase.ui.NZTabBarView;
import com.lanrevan.provin.core.entity.FilterAndSort;
import com.lanrevan.provin.presentation.component.TabBarView;

import sorting.SortOptionsView;
import app.model.FilterAndSortPage;

public final class TabClickListener implements View.OnClickListener {

    /**
     * 0 means NZTabBarView, 1 means TabBarView, and any other value means sort selection. The
     * value decides how first and second are cast.
     */
    public final int variant;

    public final Object first;

    public final Object second;

    public TabClickListener(int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                NZTabBarView nzTabBarView = (NZTabBarView) this.first;
                NZTabBarView.TabItem tabItem = (NZTabBarView.TabItem) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(nzTabBarView, "");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tabItem, "");
                boolean doubleTapEnabled = nzTabBarView.doubleTapEnabled;
                String tag = tabItem.tag;
                // A live debounce with double tap enabled turns this click into a double-tap
                // emission of the tag, and selection is skipped.
                if (doubleTapEnabled && !nzTabBarView.getDebounceDisposable().isDisposed()) {
                    nzTabBarView.doubleTapSubject.onNext(tag);
                    return;
                }
                // Reached when double tap is off or the debounce is already disposed. A live
                // debounce is cancelled before the tab is selected.
                if (!nzTabBarView.getDebounceDisposable().isDisposed()) {
                    nzTabBarView.getDebounceDisposable().dispose();
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
                nzTabBarView.selectTab(tag, true);
                return;
            case 1:
                TabBarView tabBarView = (TabBarView) this.first;
                TabBarView.TabItem tabItem2 = (TabBarView.TabItem) this.second;
                // the read only triggers class initialization
                int classInit = TabBarView.classInitMarker;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tabBarView, "");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tabItem2, "");
                boolean doubleTapEnabled2 = tabBarView.doubleTapEnabled;
                String tag2 = tabItem2.tag;
                if (doubleTapEnabled2 && !tabBarView.getDebounceDisposable().isDisposed()) {
                    tabBarView.doubleTapSubject.onNext(tag2);
                    return;
                }
                if (!tabBarView.getDebounceDisposable().isDisposed()) {
                    tabBarView.getDebounceDisposable().dispose();
                }
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag2, "tag");
                tabBarView.selectTab(tag2, true);
                return;
            default:
                // These casts throw ClassCastException when first and second do not match the
                // variant, and a null in either fails the checks below.
                FilterAndSortPage.Sort sort = (FilterAndSortPage.Sort) this.first;
                SortOptionsView sortDialog2 = (SortOptionsView) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sort, "");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sortDialog2, "");
                // Copies key and value into the FilterAndSort.Sort type that the listener takes.
                FilterAndSort.Sort sort2 = new FilterAndSort.Sort(sort.getKey(), sort.getValue());
                sortDialog2.getOnSortSelectedListener().invoke(sort2);
                return;
        }
    }
}
