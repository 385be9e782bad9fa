/*
 * Serves three view types from one click listener, chosen by kind. Kind 0 runs an ItemListView's
 * onEmptyAction and kind 1 runs a ProfileView's onAction. Any other kind runs an AlarmScreen's
 * onSnooze. Every branch calls only a no-argument callback on the target and takes nothing from
 * the click.
 */
package app.itemlist.nav;

import android.view.View;
import android.view.ViewGroup;

import app.ui.alarm.AlarmScreen;

import com.lanrevan.provin.presentation.ui.screen.list.item.ItemListView;
import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchViewClickListener implements View.OnClickListener {

    /**
     * Must agree with target's runtime type: 0 for ItemListView, 1 for ProfileView and anything
     * else for AlarmScreen. A mismatch throws ClassCastException.
     */
    public final int kind;

    public final ViewGroup target;

    public SwitchViewClickListener(ViewGroup viewGroup, int i) {
        this.kind = i;
        this.target = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        ViewGroup viewGroup = this.target;

        switch (i) {
            case 0:
                ItemListView this$0 = (ItemListView) viewGroup;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.onEmptyAction.invoke();
                return;
            case 1:
                ProfileView this$02 = (ProfileView) viewGroup;
                int i2 = ProfileView.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                this$02.onAction.invoke();
                return;
            default:
                AlarmScreen alarmScreen = (AlarmScreen) viewGroup;
                int i3 = AlarmScreen.ZERO;
                Intrinsics.checkNotNullParameter(alarmScreen, "this$0");
                alarmScreen.onSnooze.invoke();
                return;
        }
    }
}
