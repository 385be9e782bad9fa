package ui.listeners;

import android.view.View;

import com.lanrevan.nzcodebase.ui.NZTabBarView;
import com.lanrevan.provin.core.entity.FilterAndSort;
import com.lanrevan.provin.presentation.component.TabBarView;

import app.ui.filter.SortDialog2;
import app.model.FilterAndSortPage;

public final class TabClickListener implements View.OnClickListener {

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
                hm.h_2.f(nzTabBarView, "");
                hm.h_2.f(tabItem, "");
                boolean doubleTapEnabled = nzTabBarView.doubleTapEnabled;
                String tag = tabItem.tag;
                if (doubleTapEnabled && !nzTabBarView.getDebounceDisposable().c()) {
                    nzTabBarView.doubleTapSubject.d(tag);
                    return;
                }
                if (!nzTabBarView.getDebounceDisposable().c()) {
                    nzTabBarView.getDebounceDisposable().f();
                }
                hm.h_2.f(tag, "tag");
                nzTabBarView.selectTab(tag, true);
                return;
            case 1:
                TabBarView tabBarView = (TabBarView) this.first;
                TabBarView.TabItem tabItem2 = (TabBarView.TabItem) this.second;
                // the read only triggers class initialization
                int classInit = TabBarView.classInitMarker;
                hm.h_2.f(tabBarView, "");
                hm.h_2.f(tabItem2, "");
                boolean doubleTapEnabled2 = tabBarView.doubleTapEnabled;
                String tag2 = tabItem2.tag;
                if (doubleTapEnabled2 && !tabBarView.getDebounceDisposable().c()) {
                    tabBarView.doubleTapSubject.d(tag2);
                    return;
                }
                if (!tabBarView.getDebounceDisposable().c()) {
                    tabBarView.getDebounceDisposable().f();
                }
                hm.h_2.f(tag2, "tag");
                tabBarView.selectTab(tag2, true);
                return;
            default:
                FilterAndSortPage.Sort sort = (FilterAndSortPage.Sort) this.first;
                SortDialog2 sortDialog2 = (SortDialog2) this.second;
                // the read only triggers class initialization
                int sortDialogInit = SortDialog2.classInitMarker;
                hm.h_2.f(sort, "");
                hm.h_2.f(sortDialog2, "");
                FilterAndSort.Sort sort2 = new FilterAndSort.Sort(sort.key, sort.value);
                sortDialog2.onSortSelected.invoke(sort2);
                return;
        }
    }
}
