/*
 * One click handler shared by three kinds of view, choosing its action from the type fixed at
 * construction. Type 0 treats group as a BloodOrderView and forwards its current order. Type 1
 * treats it as a ProfileView and fires its powered-by callback. Any other value treats it as a
 * DescriptionCard and toggles its expandable section. The caller must pair each type with the
 * matching view class, or the cast throws ClassCastException on the first click.
 */
package app.order;

import android.view.View;
import android.view.ViewGroup;

import app.ui.card.DescriptionCard;

import com.lanrevan.provin.core.entity.BloodOrder;
import com.lanrevan.provin.presentation.component.ExpandableView;
import com.lanrevan.provin.presentation.ui.screen.navigator.profile.ProfileView;

import app.util.h_2;

public final class ViewClickListener implements View.OnClickListener {
    public final int type;
    public final ViewGroup group;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                {
                    BloodOrderView bloodOrderView = (BloodOrderView) this.group;
                    h_2.f(bloodOrderView, "this$0");
                    BloodOrder bloodOrder = bloodOrderView.order;
                    // A click made before an order is bound does nothing.
                    if (bloodOrder != null) {
                        bloodOrderView.onOrderClick.invoke(bloodOrder);
                    }
                    return;
                }
            case 1:
                {
                    ProfileView profileView = (ProfileView) this.group;
                    int stable = ProfileView.PoweredByLanrevan.stable;
                    h_2.f(profileView, "this$0");
                    profileView.onPoweredByClick.invoke();
                    return;
                }
            default:
                {
                    DescriptionCard descriptionCard = (DescriptionCard) this.group;
                    int none = DescriptionCard.NONE;
                    h_2.f(descriptionCard, "this$0");
                    ExpandableView expandableView = descriptionCard.expandable;
                    // Both durations are set again on every click, so each toggle animates over
                    // 300 ms whatever values the view held before.
                    expandableView.setCollapseDuration(300L);
                    expandableView.setExpandDuration(300L);
                    boolean expanded = expandableView.expanded;
                    View chevron = descriptionCard.chevron;
                    // Toggle the section and turn the chevron to match.
                    if (expanded) {
                        expandableView.collapse();
                        chevron.setRotation(0.0f);
                    } else {
                        expandableView.expand();
                        chevron.setRotation(180.0f);
                    }
                    return;
                }
        }
    }

    /**
     * The view comes first and the type second, so arguments cannot be reordered between this and
     * listeners that take the type first.
     */
    public ViewClickListener(ViewGroup viewGroup, int type) {
        this.type = type;
        this.group = viewGroup;
    }
}
