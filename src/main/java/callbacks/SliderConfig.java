package callbacks;

import android.util.AttributeSet;

import com.google.android.material.slider.BaseSlider;
import com.google.android.material.slider.RangeSlider;
import com.lanrevan.provin.R;

/**
 * Holds a slider together with the attributes and default style attribute used for it.
 */
public final class SliderConfig {

  public final BaseSlider slider;

  public final AttributeSet attrs;
  public final int styleAttr;

  /**
   * This constructor always leaves attrs null and uses the sliderStyle theme attribute as the
   * default style.
   */
  public SliderConfig(RangeSlider slider) {
    this.slider = slider;
    this.attrs = null;
    this.styleAttr = R.attr.sliderStyle;
  }

}
