/*
 * Routes a click to one of five screen handlers picked by kind. target is typed as Object, so
 * nothing checks at construction that it matches kind; each branch casts it when clicked, and a
 * mismatch throws ClassCastException then. Kinds 0 to 3 each pick one branch, and every other
 * value falls to the ReminderFragment branch.
 */
package dialog;

import android.view.View;

import com.google.android.material.bottomsheet.c_2;
import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import app.favorite.FavoriteOptionsSheet;
import country.picker.CountryCodePickerView;
import kotlin.jvm.functions.Function0;
import app.util.h_2;
import reminder.ReminderFragment;

// Shared click listener; kind selects which target's handler runs.
public final class ViewClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Function0 callback;
        switch(this.kind) {
            case 0:
                // kind 0 calls g() on the c_2 target rather than invoking a stored callback.
                c_2 sheet = (c_2)this.target;
                int sheetValue = c_2.E;
                h_2.f(sheet, "this$0");
                sheet.g();
                break;
            case 1:
                CountryCodePickerView picker = (CountryCodePickerView)this.target;
                int initialState = CountryCodePickerView.INITIAL_STATE;
                h_2.f(picker, "this$0");
                (picker.onDismiss).invoke();
                break;
            case 2:
                // Passes the sheet's own favorite to onEditListClickListener, so the handler
                // receives whatever favorite the sheet holds at click time.
                FavoriteOptionsSheet favoriteSheet = (FavoriteOptionsSheet)this.target;
                int favoriteIndex = FavoriteOptionsSheet.DEFAULT_INDEX;
                h_2.f(favoriteSheet, "this$0");
                favoriteSheet.onEditListClickListener.invoke(favoriteSheet.favorite);
                break;
            case 3:
                ProfileView profileView = (ProfileView)this.target;
                int profileValue = ProfileView.DEFAULT_VALUE;
                h_2.f(profileView, "this$0");
                Function0 saveClick = profileView.onSaveClick;
                saveClick.invoke();
                break;
            // Any kind above 3 or below 0 runs the ReminderFragment's onAddClick.
            default:
                ReminderFragment fragment = (ReminderFragment)this.target;
                int defaultValue = ReminderFragment.DEFAULT_VALUE;
                h_2.f(fragment, "this$0");
                callback = fragment.onAddClick;
                callback.invoke();
        }

    }
}
