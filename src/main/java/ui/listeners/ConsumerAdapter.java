package ui.listeners;

import com.lanrevan.provin.presentation.component.TabBarView;

public final class ConsumerAdapter implements dl.c_2 {

    public final int variant;

    public final gm.l_2 callback;

    public ConsumerAdapter(int variant, gm.l_2 callback) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        switch (this.variant) {
            case 0:
                gm.l_2 action = this.callback;
                hm.h_2.f(action, "");
                action.invoke(value);
                break;
            default:
                gm.l_2 defaultAction = this.callback;
                // the read only triggers class initialization
                int classInit = TabBarView.classInitMarker;
                hm.h_2.f(defaultAction, "");
                defaultAction.invoke(value);
                break;
        }
    }
}
