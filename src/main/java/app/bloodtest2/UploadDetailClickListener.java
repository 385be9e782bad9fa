/*
 * Click listener that passes an uploaded blood test detail to a detail activity's supplement
 * callback.
 */
package app.bloodtest2;

import android.view.View;

import app.model.UploadedBloodTestDetail;

import kotlin.jvm.internal.Intrinsics;

public final class UploadDetailClickListener implements View.OnClickListener {

    public final BloodTestDetailActivity fragment;
    public final UploadedBloodTestDetail detail;

    public UploadDetailClickListener(
            BloodTestDetailActivity fragment,
            UploadedBloodTestDetail detail) {
        this.fragment = fragment;
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        BloodTestDetailActivity bloodTestDetailActivity = this.fragment;
        // Both fields are checked on each click, so a null activity or detail throws
        // NullPointerException here before the callback is reached.
        Intrinsics.checkNotNullParameter(bloodTestDetailActivity, "this$0");
        UploadedBloodTestDetail detail = this.detail;
        Intrinsics.checkNotNullParameter(detail, "$uploadedBloodTestDetail");
        // The whole detail captured at construction is sent, not just a part of it.
        bloodTestDetailActivity.onSupplementClick.invoke(detail);
    }


}
