/*
 * Click listener for two views, chosen by kind. Kind 0 sends the header of an uploaded blood
 * test's collection to a detail activity's result callback. Any other kind starts a video on a
 * media card view with the given video state.
 */
package app.bloodtest2;

import android.view.View;
import android.view.ViewGroup;

import app.cart.ui.MediaCardView;
import app.cart.ui.VideoUiState;
import app.model.Home;
import app.model.UploadedBloodTestDetail;

public final class GroupClickListener implements View.OnClickListener {

    public final int kind;
    public final ViewGroup def;
    /**
     * Holds the payload for the click: an uploaded blood test detail for kind 0, otherwise a video
     * state.
     */
    public final Object fragment;

    /**
     * Click listener shared by two views; the kind selects the action
     */
    public GroupClickListener(ViewGroup viewGroup, Object obj, int i) {
        this.kind = i;
        this.def = viewGroup;
        this.fragment = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.fragment;
        // Both fields are cast per case, so the view group and payload classes must match kind or
        // the cast throws.
        ViewGroup viewGroup = this.def;
        switch (i) {
            case 0:
                BloodTestDetailActivity bloodTestDetailActivity = (BloodTestDetailActivity) viewGroup;
                UploadedBloodTestDetail uploadedBloodTestDetail = (UploadedBloodTestDetail) obj;
                hm.h_2.f(bloodTestDetailActivity, "this$0");
                hm.h_2.f(uploadedBloodTestDetail, "$uploadedBloodTestDetail");

                // Only the header of the detail's collection is passed on, not the whole detail.
                Home.Collection.Header header = uploadedBloodTestDetail.collection.header;
                bloodTestDetailActivity.onResultSelected.invoke(header);
                return;
            default:
                // Any kind other than 0, including negatives, lands here.
                MediaCardView.VideoMediaView.startVideo((MediaCardView.VideoMediaView) viewGroup, (VideoUiState) obj);
                return;
        }
    }


}
