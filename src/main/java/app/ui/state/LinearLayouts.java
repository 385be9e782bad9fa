/*
 * Creates an empty LinearLayout for the given context with the requested orientation set.
 */
package app.ui.state;

import android.content.Context;
import android.widget.LinearLayout;

public final class LinearLayouts {
    public static LinearLayout createLinearLayout(final Context context, final int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }

}
