package navigation.args;

import android.view.View;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import app.favorite.FavoriteOptionsSheet;
import kotlin.jvm.functions.Function0;
import app.util.h_2;
import snooze.ProfileDefaults;

// Shared click listener; kind selects which target's handler runs.
public final class BloodSnoozeClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * kind must match the target: 0 is OrderDetailScreen (dismiss), 1 is FavoriteOptionsSheet (add
     * to cart), 2 is ProfileView (delete account), and any other value is an Function0. A mismatch
     * throws ClassCastException on click.
     */
    public BloodSnoozeClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0:
                OrderDetailScreen screen = (OrderDetailScreen)this.target;
                h_2.f(screen, "this$0");
                Function0 dismissClick = screen.onDismiss;
                dismissClick.invoke();
                break;
            case 1:
                FavoriteOptionsSheet sheet = (FavoriteOptionsSheet)this.target;
                int favoriteIndex = FavoriteOptionsSheet.DEFAULT_INDEX;
                h_2.f(sheet, "this$0");
                sheet.onAddToCartClickListener.invoke(sheet.favorite);
                break;
            case 2:
                ProfileView profileView = (ProfileView)this.target;
                int profileValue = ProfileView.DEFAULT_VALUE;
                h_2.f(profileView, "this$0");
                Function0 deleteClick = profileView.onDeleteAccountClick;
                deleteClick.invoke();
                break;
            default:
                // In this branch the target is the callback itself, not a view that owns one.
                Function0 snoozeClick = (Function0)this.target;
                int defaultValue = ProfileDefaults.DEFAULT_VALUE;
                h_2.f(snoozeClick, "$onSnoozeClickListener");
                snoozeClick.invoke();
        }

    }
}
