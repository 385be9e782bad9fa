/*
 * Routes a click to one of four handlers picked by kind, casting target at click time to the type
 * that kind needs. Three branches forward to callbacks on an OrderDetailScreen, a
 * FavoriteOptionsSheet or a ProfileView; the fallback flips a RepeatDialog.DayView's day and
 * mirrors it into the view's enabled state.
 */
package navigation.args;

import android.view.KeyEvent;
import android.view.View;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import app.favorite.FavoriteOptionsSheet;
import app.model.Day;
import kotlin.jvm.functions.Function0;
import app.util.h_2;
import repeat.RepeatDialog;

// Shared click listener; kind selects which target's handler runs.
public final class BloodClickDispatcher implements View.OnClickListener {
    public final int kind;
    /**
     * Typed as KeyEvent.Callback, so views fit; a target whose type does not match kind throws
     * ClassCastException only when clicked.
     */
    public final KeyEvent.Callback target;

    public BloodClickDispatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        KeyEvent.Callback callback;
        switch(this.kind) {
            case 0:
                callback = this.target;
                h_2.f(callback, "this$0");
                Function0 backClick = ((OrderDetailScreen)callback).onBack;
                backClick.invoke();
                break;
            case 1:
                FavoriteOptionsSheet sheet = (FavoriteOptionsSheet)this.target;
                int favoriteIndex = FavoriteOptionsSheet.DEFAULT_INDEX;
                h_2.f(sheet, "this$0");
                sheet.onRemoveListClickListener.invoke(sheet.favorite);
                break;
            case 2:
                ProfileView profileView = (ProfileView)this.target;
                int profileValue = ProfileView.DEFAULT_VALUE;
                h_2.f(profileView, "this$0");
                Function0 languageClick = profileView.onLanguageClick;
                languageClick.invoke();
                break;
            default:
                callback = this.target;
                int initialState = RepeatDialog.DayView.INITIAL_STATE;
                RepeatDialog.DayView dayView = (RepeatDialog.DayView)callback;
                h_2.f(dayView, "this$0");
                // day is changed in place. Example: isSelected false becomes true and
                // setEnabled(true) runs; a second click sets it false and disables the view, while
                // locked stays true from the first click on.
                Day day = dayView.day;
                // Toggles the selection and marks the day as changed.
                dayView.setEnabled(day.isSelected ^= true);
                day.locked = true;
        }

    }
}
