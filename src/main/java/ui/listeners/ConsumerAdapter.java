/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer by passing each accepted value to
 * callback after a null check. The two branches differ only in that any non-zero variant also
 * reads TabBarView.classInitMarker before invoking.
 */
package ui.listeners;

import com.lanrevan.provin.presentation.component.TabBarView;

public final class ConsumerAdapter implements io.reactivex.functions.Consumer<Object> {

    public final int variant;

    public final kotlin.jvm.functions.Function1<Object, ?> callback;

    public ConsumerAdapter(int variant, kotlin.jvm.functions.Function1<Object, ?> callback) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        switch (this.variant) {
            case 0:
                kotlin.jvm.functions.Function1<Object, ?> action = this.callback;
                // A null callback fails here, before invoke, so the value is never delivered.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "");
                action.invoke(value);
                break;
            default:
                kotlin.jvm.functions.Function1<Object, ?> defaultAction = this.callback;
                // the read only triggers class initialization
                int classInit = TabBarView.classInitMarker;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(defaultAction, "");
                defaultAction.invoke(value);
                break;
        }
    }
}
