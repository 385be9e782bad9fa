/*
 * Routes a click to one of two view handlers picked by kind, casting target when clicked: kind 0
 * expects a ProfileView and runs onAddressClick, and any other kind expects an AddSupplementsView
 * and runs onAddSupplements.
 */
package profile.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;
import com.lanrevan.provin.presentation.ui.screen.reminder.supplements.AddSupplementsView;

import kotlin.jvm.functions.Function0;
import app.util.h_2;

// Shared click listener; kind selects which target's handler runs.
public final class ProfileSupplementsClickDispatcher implements View.OnClickListener {
    public final int kind;
    /**
     * Typed as ViewGroup, so any ViewGroup compiles; a ViewGroup of the wrong type for kind throws
     * ClassCastException on click, and a null callback field throws NullPointerException on
     * invoke.
     */
    public final ViewGroup target;

    public ProfileSupplementsClickDispatcher(ViewGroup target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0:
                ProfileView profileView = (ProfileView)this.target;
                h_2.f(profileView, "this$0");
                Function0 addressClick = profileView.onAddressClick;
                addressClick.invoke();
                break;
            default:
                AddSupplementsView supplementsView = (AddSupplementsView)this.target;
                int defaultValue = AddSupplementsView.DEFAULT_VALUE;
                h_2.f(supplementsView, "this$0");
                Function0 addSupplements = supplementsView.onAddSupplements;
                addSupplements.invoke();
        }

    }
}
