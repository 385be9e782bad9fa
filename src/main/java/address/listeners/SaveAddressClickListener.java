/*
 * On a save click, turns the new-address form into an AddressForm and passes it to the outer
 * view's onFormChanged callback. The check on contentView2 and the phone check are joined with the
 * non-short-circuit &, so the phone's validate still runs when the first check fails. Some values
 * come from the content view's edit texts. Others come from state on the outer view: the mode from
 * modeProvider, outOfKuwait, areaId, countryId and cityId.
 */
package address.listeners;

import android.util.Log;
import android.view.View;

import app.ui.card.ViewTree;

import com.lanrevan.nzcodebase.extenstions.LogTags;
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.NewAddressBottomSheetDialogFragment;
import com.lanrevan.provin.presentation.ui.screen.addaddress.newaddress.NewAddressBottomSheetDialogView;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class SaveAddressClickListener implements View.OnClickListener {

    public final NewAddressBottomSheetDialogView.ContentView contentView;

    public SaveAddressClickListener(NewAddressBottomSheetDialogView.ContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public final void onClick(View view) {
        NewAddressBottomSheetDialogView.ContentView this$0 = this.contentView;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        NewAddressBottomSheetDialogView this$0_ = this$0.getOuter();
        // No request is built or sent unless the checks on contentView2 and on the phone pass.
        if (ViewTree.validateFields(this$0_.getContentView2()) & this$0.getProvinPhoneEditText().validate()) {
            NewAddressBottomSheetDialogFragment.Companion.Mode invoke = this$0_.modeProvider.invoke();
            // In Edit mode the id of the address being edited is sent; any other mode sends 0.
            int idAddress = invoke instanceof NewAddressBottomSheetDialogFragment.Companion.Mode.Edit ? ((NewAddressBottomSheetDialogFragment.Companion.Mode.Edit) invoke).getAddress().getId() : 0;
            String addressName = this$0.getNameEditText().getText();
            // All spaces are removed, so a full text of "12 34 56" is sent as "123456".
            String phone = this$0.getProvinPhoneEditText().getFullText().replace(" ", "");
            // The area id is sent only when outOfKuwait is false; otherwise the area is null.
            Integer num = this$0_.outOfKuwait ? null : this$0_.areaId;
            String block = this$0.getBlockEditText().getText();
            String street = this$0.getStreetEditText().getText();
            String building = this$0.getBuildingEditText().getText();
            String floor = this$0.getFloorEditText().getText();
            // An empty floor becomes null, but a floor of only spaces is kept as typed, unlike the
            // information field below.
            String block2 = floor.length() == 0 ? null : floor;
            String information = this$0.getInformationEditText().getText();
            // isBlank turns empty or whitespace-only text such as "   " into null.
            String information2 = StringsKt.isBlank(information) ? null : information;
            String receiver = this$0_.outOfKuwait ? this$0.getReceivedEditText().getText() : null;
            Integer num2 = this$0_.cityId;
            // Out of Kuwait, the receiver field replaces the name field as the address name;
            // otherwise receiver is null and the name field is used.
            AddressForm addressRequest = new AddressForm(idAddress, this$0_.countryId, receiver != null ? receiver : addressName, phone, num, block, street, block2, building, num2, information2);
            Log.i(LogTags.getTag(this$0), "onSaveButtonClick: " + addressRequest);
            this$0_.onFormChanged.invoke(addressRequest);
        }
    }
}
