package styles;

import com.lanrevan.provin.R;

/** Styleable attribute sets read by the views built in code. */
public final class StyleableAttrs {
    /** BlurView: index 0 is the overlay colour. */
    public static final int[] BLUR_VIEW = R.styleable.BlurView;
}
