/*
 * Shows the splash animation centred on a white background.
 */
package splash

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.lanrevan.provin.R

/** The splash screen: one animation, played once; the fragment routes when it ends. */
class SplashScreenView(context: Context) : FrameLayout(context) {
    val lottie = LottieAnimationView(context).apply {
        setAnimation(R.raw.splash_animation)
        // A repeat count of 0 plays the animation once; it starts as soon as the view is built.
        repeatCount = 0
        playAnimation()
    }

    init {
        setBackgroundColor(Color.WHITE)
        // 160dp in pixels: density 2.0 gives 320 pixels square.
        val size = (160 * resources.displayMetrics.density).toInt()
        addView(lottie, LayoutParams(size, size, Gravity.CENTER))
    }
}
