/*
 * Forwards a click on a blood order to the screen's onSeeMoreClick callback, passing the header
 * read from the order detail's collection.
 */
package navigation.args;

import android.view.View;

import com.lanrevan.provin.core.entity.BloodOrder;

import app.model.Home;
import kotlin.jvm.internal.Intrinsics;

public final class BloodOrderClickListener implements View.OnClickListener {
    public final OrderDetailScreen screen;
    public final BloodOrder.Detail orderDetail;

    public BloodOrderClickListener(OrderDetailScreen screen, BloodOrder.Detail orderDetail) {
        this.screen = screen;
        this.orderDetail = orderDetail;
    }

    @Override
    public final void onClick(View view) {
        OrderDetailScreen owner = this.screen;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        BloodOrder.Detail detail = this.orderDetail;
        Intrinsics.checkNotNullParameter(detail, "$orderDetail");
        // Read at click time rather than at construction, so it reflects the collection's current
        // header; a null collection throws NullPointerException.
        Home.Section.Header header = detail.getCollection().getHeader();
        owner.getOnSeeMoreClick().invoke(header);
    }
}
