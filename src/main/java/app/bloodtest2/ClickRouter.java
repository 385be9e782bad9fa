/*
 * Routes a click to a callback on one of several screens, chosen by the integer type given at
 * construction along with the object the click acts on. Types 0 to 3 cast that object to a blood
 * test detail activity, a confirm sheet, a login view or a product list view and call one of its
 * callbacks. Type 4 focuses a search field and opens the keyboard. Any other type treats the
 * object as a possibly null function and calls it.
 */
package app.bloodtest2;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.dialog.ConfirmBottomSheet;
import app.settings.row2.StatusView;
import app.ui.ShowKeyboardRunnable;

import com.lanrevan.provin.presentation.ui.screen.newproductlist.ProductListView;

import presentation.login.LoginView;

import ui.search.SearchView;

public final class ClickRouter implements View.OnClickListener {

    public final int type;
    /**
     * Each case casts this object to a different class, so its class must match type or onClick
     * throws ClassCastException.
     */
    public final Object scope;

    /**
     * Click listener shared by several views; the type selects the action
     */
    public ClickRouter(Object o, int i) {
        this.type = i;
        this.scope = o;
    }

    @Override
    public final void onClick(View view) {
        int groupIndex = this.type;
        Object obj = this.scope;
        // Cases 0 to 4 each expect a specific screen class; every other value, including
        // negatives, falls to the default branch.
        switch (groupIndex) {
            case 0:
                BloodTestDetailActivity bloodTestDetailActivity = (BloodTestDetailActivity) obj;
                hm.h_2.f(bloodTestDetailActivity, "this$0");
                bloodTestDetailActivity.onViewAllClick.invoke();
                return;
            case 1:
                ConfirmBottomSheet confirmBottomSheet = (ConfirmBottomSheet) obj;
                int i = ConfirmBottomSheet.DEFAULT_FLAG;
                hm.h_2.f(confirmBottomSheet, "this$0");
                confirmBottomSheet.onConfirm.invoke();
                // The confirm callback runs before the sheet is dismissed, so the callback runs
                // while the sheet is still open.
                confirmBottomSheet.dismiss();
                return;
            case 2:
                LoginView loginView = (LoginView) obj;
                int i2 = LoginView.DEFAULT_FLAGS;
                hm.h_2.f(loginView, "this$0");
                loginView.onForgotPassword.invoke();
                return;
            case 3:
                ProductListView productListView = (ProductListView) obj;
                int i3 = ProductListView.DEFAULT_FLAG;
                hm.h_2.f(productListView, "this$0");
                productListView.onTap.invoke();
                return;
            case 4:
                SearchView searchView = (SearchView) obj;
                int i4 = SearchView.DEFAULT_STYLE;
                hm.h_2.f(searchView, "this$0");
                EditText displayTextView = searchView.editText;
                hm.h_2.f(displayTextView, "<this>");
                // Focus is requested first, so the keyboard shown by the posted runnable is tied
                // to this field.
                displayTextView.requestFocus();
                InputMethodManager imm = (InputMethodManager) displayTextView.getContext()
                        .getSystemService("input_method");

                // A zero delay still queues the runnable on the view's message queue, so it runs
                // after this click handler returns rather than inline.
                displayTextView.postDelayed(new
                        ShowKeyboardRunnable(imm, displayTextView),
                        0L
                );

                return;
            default:
                // The scope is cast only to a function here, so with type 5 a function object or
                // null is expected.
                gm.a_2 function0 = (gm.a_2) obj;
                int i5 = StatusView.NONE;
                // A null function makes the click do nothing.
                if (function0 != null) {
                    function0.invoke();
                    return;
                }
                return;
        }
    }


}
