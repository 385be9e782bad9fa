/*
 * Tells the parent fragment that an address was added, then closes the bottom sheet. On any
 * change, whatever the value, it posts a fragment result under the key "on_address_added". The
 * result bundle maps that same key to an empty string.
 */
package address.listeners;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentKt;
import androidx.lifecycle.Observer;

import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.NewAddressBottomSheetDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class AddressAddedObserver implements Observer {

    public final NewAddressBottomSheetDialogFragment fragment;

    public AddressAddedObserver(NewAddressBottomSheetDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = NewAddressBottomSheetDialogFragment.DEFAULT_INDEX;
        NewAddressBottomSheetDialogFragment this$0 = this.fragment;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Bundle bundle = new Bundle();
        bundle.putString("on_address_added", "");
        // requireParentFragment throws if the sheet has no parent fragment, and then no result is
        // posted and the sheet is not dismissed.
        Fragment requireParentFragment = this$0.requireParentFragment();
        Intrinsics.checkNotNullExpressionValue(requireParentFragment, "requireParentFragment()");
        FragmentKt.setFragmentResult(requireParentFragment, "on_address_added", bundle);
        // Dismissal runs only after the result is set, so the sheet closes after the parent has
        // been notified.
        this$0.dismiss();
    }
}
