/*
 * Wraps a Context in a c_2 built with the overlay id read from materialThemeOverlay, unless that
 * id is 0 or the context is already a c_2 whose a equals it. The view's own theme is then applied
 * on top of the wrapper with force, taking android:theme first and the second theme attribute
 * otherwise. As a result, the view theme's values win over the overlay's wherever both set the
 * same attribute.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.appsflyer.R;

import k.c_2;

public final class ThemeOverlayUtils {
   public static final int[] overlayAttrs = new int[]{com.lanrevan.provin.R.attr.materialThemeOverlay};
   public static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};

   public static Context wrapWithThemeOverlay(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
      TypedArray attributes = context.obtainStyledAttributes(set, overlayAttrs, defStyleAttr, defStyleRes);
      // A result of 0 means no overlay is set for this view or style.
      int overlayId = attributes.getResourceId(0, 0);
      attributes.recycle();
      boolean alreadyWrapped;
      if (context instanceof c_2 && ((c_2)context).a == overlayId) {
         alreadyWrapped = true;
      } else {
         alreadyWrapped = false;
      }

      if (overlayId != 0 && !alreadyWrapped) {
         Context wrapped = new c_2(context, overlayId);
         // The theme attributes are read from the original context, not from the wrapper.
         attributes = context.obtainStyledAttributes(set, themeAttrs);
         int themeId = attributes.getResourceId(0, 0);
         int appThemeId = attributes.getResourceId(1, 0);
         attributes.recycle();
         if (themeId == 0) {
            themeId = appThemeId;
         }

         if (themeId != 0) {
            wrapped.getTheme().applyStyle(themeId, true);
         }

         return wrapped;
      } else {
         return context;
      }
   }
}
