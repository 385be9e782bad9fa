package fragmentresult

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Hands a result to the screen listening under key on the same fragment manager (the fragment's
 * parent manager, where setFragmentResultListener registers).
 */
object FragmentResult {
    fun setResult(bundle: Bundle, fragment: Fragment, key: String) {
        fragment.parentFragmentManager.setFragmentResult(key, bundle)
    }

    fun set(bundle: Bundle, fragment: Fragment, key: String) = setResult(bundle, fragment, key)
}
